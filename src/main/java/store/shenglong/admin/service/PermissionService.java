/*
 * Contract for reading and saving permissions, including a check that every id in a set exists.
 */
package store.shenglong.admin.service;

import java.util.Set;

import org.springframework.data.domain.Page;

import store.shenglong.admin.dto.PermissionDTO;
import store.shenglong.admin.entity.Permission;
import store.shenglong.common.result.ApiResult;

public interface PermissionService
{
    Permission save(Permission permission);

    Permission findById(Long id);

    Set<Permission> findByIds(Set<Long> ids);

    Set<Permission> findAll();

    Permission findByPath(String path);

    Page<Permission> findByPermissionLike(PermissionDTO dto);

    /**
     * Succeeds only when each id in the set names a stored permission.
     */
    ApiResult checkPermissions(Set<Long> ids);
}
