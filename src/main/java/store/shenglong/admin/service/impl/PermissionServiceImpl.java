/*
 * Thin service over the permission repository that returns sets as HashSets; checkPermissions
 * builds on findByIds to confirm that a set of ids all exist.
 */
package store.shenglong.admin.service.impl;

import java.util.HashSet;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import store.shenglong.admin.code.RespCode;
import store.shenglong.admin.dto.PermissionDTO;
import store.shenglong.admin.entity.Permission;
import store.shenglong.admin.repository.PermissionRepository;
import store.shenglong.admin.service.PermissionService;
import store.shenglong.common.result.ApiResult;

@Service
@Transactional(rollbackFor = Exception.class)
public class PermissionServiceImpl implements PermissionService
{
    private final PermissionRepository permissionRepository;

    public PermissionServiceImpl(PermissionRepository permissionRepository)
    {
        this.permissionRepository = permissionRepository;
    }

    @Override
    public Permission save(Permission permission) {
        return this.permissionRepository.saveAndFlush(permission);
    }

    @Override
    public Permission findById(Long id)
    {
        return this.permissionRepository.findById(id).orElse(null);
    }

    @Override
    public Set<Permission> findByIds(Set<Long> ids)
    {
        // Ids with no row are skipped, so the result can be smaller than the input.
        return new HashSet<>(this.permissionRepository.findAllById(ids));
    }

    @Override
    public Set<Permission> findAll()
    {
        return new HashSet<>(this.permissionRepository.findAll());
    }

    @Override
    public Permission findByPath(String path)
    {
        return this.permissionRepository.findByPath(path).orElse(null);
    }

    @Override
    public Page<Permission> findByPermissionLike(PermissionDTO dto)
    {
        // The DTO supplies both the like pattern and the page request.
        return this.permissionRepository.findByPermissionLike(dto.getLikeName(), dto.toPageRequest());
    }

    @Override
    public ApiResult checkPermissions(Set<Long> ids)
    {
        // Compares sizes: ids {1, 2, 9} with no row for 9 load two permissions against three ids,
        // giving PERMISSION_NOT_EXIST; an empty set yields success.
        return this.findByIds(ids).size() == ids.size()
               ? ApiResult.success()
               : ApiResult.failure(RespCode.PERMISSION_NOT_EXIST);
    }
}
