/*
 * Spring Data repository for Permission rows, with lookup by exact path and a paged like search on
 * the permission label.
 */
package store.shenglong.admin.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import store.shenglong.admin.entity.Permission;

@Repository
public interface PermissionRepository extends JpaRepository<Permission, Long>
{
    Optional<Permission> findByPath(String path);

    /**
     * Derived LIKE query: the argument is used as the pattern itself, so any wildcards must
     * already be in it.
     */
    Page<Permission> findByPermissionLike(String permission, Pageable pageable);
}
