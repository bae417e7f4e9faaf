/*
 * Service for roles that stamps the acting admin on each save and consults the admin repository so
 * that a role still held by an admin is not deleted; lookups pass straight to the role repository.
 */
package store.shenglong.admin.service.impl;

import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import store.shenglong.admin.dto.RoleDTO;
import store.shenglong.admin.entity.Admin;
import store.shenglong.admin.entity.Role;
import store.shenglong.admin.repository.AdminRepository;
import store.shenglong.admin.repository.RoleRepository;
import store.shenglong.admin.service.RoleService;

@Service
@Transactional(rollbackFor = Exception.class)
public class RoleServiceImpl implements RoleService
{
    private final AdminRepository adminRepository;

    private final RoleRepository roleRepository;

    public RoleServiceImpl(AdminRepository adminRepository, RoleRepository roleRepository)
    {
        this.adminRepository = adminRepository;
        this.roleRepository = roleRepository;
    }

    @Override
    public Role save(Admin operator, Role role)
    {
        // Operator must be non-null; the flush makes the row and its id visible within this call.
        role.setOperatorId(operator.getId());
        role.setOperator(operator.getNickname());
        role.setUpdateTime(new Date());

        return this.roleRepository.saveAndFlush(role);
    }

    @Override
    public void delete(Role role)
    {
        // Deletes only when no admin has this role id; otherwise it returns without deleting or
        // signalling, so callers cannot tell from this method whether the role was removed.
        if (this.adminRepository.findByRoleId(role.getId()).isEmpty())
        {
            this.roleRepository.delete(role);
        }
    }

    @Override
    public Role findById(Long id)
    {
        return this.roleRepository.findById(id).orElse(null);
    }

    @Override
    public Role findByName(String name)
    {
        // Null when no role has this name.
        return this.roleRepository.findByName(name);
    }

    @Override
    public Role findByRole(String role)
    {
        return this.roleRepository.findByRole(role);
    }

    @Override
    public Page<Role> findByNameLike(RoleDTO dto)
    {
        // Uses one pattern for both name and role code; the role coded 'admin' never appears in
        // the results.
        return this.roleRepository.findByNameLikeOrRoleLike(dto.getLikeName(), dto.getLikeName(), dto.toPageRequest());
    }
}
