/*
 * Spring Data repository for Admin rows, looked up by username, by role id, or through a paged
 * text search.
 */
package store.shenglong.admin.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import store.shenglong.admin.entity.Admin;

@Repository
public interface AdminRepository extends JpaRepository<Admin, Long>
{
    Optional<Admin> findByUsername(String username);

    List<Admin> findByRoleId(Long roleId);

    /**
     * Callers pass ready-made like patterns; the account whose username equals the superman
     * argument is left out, e.g. with superman "root" that row never appears even when its name
     * matches.
     */
    @Query(value = "from Admin entity where (entity.username like :username or entity.nickname like :nickname) and entity.username <> :superman ")
    Page<Admin> findByUsernameLikeOrNicknameLike(@Param(value = "username") String username, @Param(value = "nickname") String nickname, @Param(value = "superman") String superman, Pageable pageable);
}
