/*
 * Spring Data repository for Role rows, with exact lookups by name or role code and a paged text
 * search.
 */
package store.shenglong.admin.repository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import store.shenglong.admin.entity.Role;

@Repository
public interface RoleRepository extends JpaRepository<Role, Long>
{
    /**
     * Returns null when no role matches, as findByRole below does too.
     */
    Role findByName(String name);

    Role findByRole(String role);

    /**
     * Matches either column against the caller's patterns and drops the role whose code is
     * 'admin', the one AdminServiceImpl.init creates.
     */
    @Query(value = "from Role entity where (entity.name like :name or entity.role like :role) and entity.role <> 'admin'")
    Page<Role> findByNameLikeOrRoleLike(@Param(value = "name") String name, @Param(value = "role") String role, Pageable pageable);
}
