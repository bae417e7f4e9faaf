/*
 * Contract for saving roles with operator stamps, deleting them, and looking them up by id, name,
 * role code or paged search.
 */
package store.shenglong.admin.service;

import org.springframework.data.domain.Page;

import store.shenglong.admin.dto.RoleDTO;
import store.shenglong.admin.entity.Admin;
import store.shenglong.admin.entity.Role;

public interface RoleService
{
    Role save(Admin operator, Role role);

    void delete(Role role);

    Role findById(Long id);

    Role findByName(String name);

    Role findByRole(String role);

    Page<Role> findByNameLike(RoleDTO dto);
}
