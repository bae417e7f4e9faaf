/*
 * Contract for admin accounts: startup seeding of the built-in role and account, saving with
 * operator stamps, token-based lookup, paged search and conversion to view objects.
 */
package store.shenglong.admin.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;

import store.shenglong.admin.dto.AdminDTO;
import store.shenglong.admin.entity.Admin;
import store.shenglong.admin.entity.Permission;
import store.shenglong.admin.vo.AdminVO;
import store.shenglong.common.result.ApiResult;

public interface AdminService
{
    /**
     * Seeds the built-in admin role with the given permissions and the configured account.
     */
    ApiResult init(Set<Permission> permissions);

    Admin save(Admin operator, Admin admin);

    ApiResult saveAvatar(Long id, String avatar);

    void delete(Admin admin);

    /**
     * Returns a result wrapping the view object or a failure code, while findAdminByToken returns
     * the entity or null.
     */
    ApiResult findByToken(String token);

    Admin findAdminByToken(String token);

    Admin findById(Long id);

    Admin findByUsername(String username);

    List<Admin> findByRoleId(Long roleId);

    Page<Admin> findByNameLike(AdminDTO dto);

    AdminVO generateVO(Admin admin);

    JSONObject generateVOS(Page<Admin> admins);
}
