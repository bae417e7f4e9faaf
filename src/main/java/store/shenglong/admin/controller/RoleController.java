/*
 * REST endpoints under /role for creating, editing, deleting, viewing and paging admin roles,
 * where each role has a unique name, a unique role field and a set of permissions. Create and
 * update look up the operator from the admin-token header and pass it with the role to
 * RoleService.save. Permission ids are first validated by PermissionService.checkPermissions and
 * only then loaded with findByIds. A role still referenced by any admin cannot be deleted.
 */
package store.shenglong.admin.controller;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.data.domain.Page;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import store.shenglong.admin.code.RespCode;
import store.shenglong.admin.dto.RoleDTO;
import store.shenglong.admin.entity.Admin;
import store.shenglong.admin.entity.Role;
import store.shenglong.admin.service.AdminService;
import store.shenglong.admin.service.PermissionService;
import store.shenglong.admin.service.RoleService;
import store.shenglong.admin.vo.RoleVO;
import store.shenglong.common.annotation.FilterRequest;
import store.shenglong.common.enumerate.BaseCode;
import store.shenglong.common.result.ApiResult;
import store.shenglong.common.util.StringUtil;
import store.shenglong.common.validate.ValidGroupA;
import store.shenglong.common.validate.ValidGroupB;

/**
 * Unlike the other controllers, this one does not extend BaseController, and none of its methods
 * use Redis.
 */
@Api(tags = "角色API接口")
@RestController
@RequestMapping(value = "/role")
public class RoleController {

    private final AdminService adminService;
    private final RoleService roleService;
    private final PermissionService permissionService;

    public RoleController(AdminService adminService, RoleService roleService, PermissionService permissionService) {
        this.adminService = adminService;
        this.roleService = roleService;
        this.permissionService = permissionService;
    }

    @PostMapping
    @FilterRequest(name = "ADMIN", permission = "创建角色", path = "POST/role")
    @ApiOperation(value = "创建角色", notes = "创建管理员使用的角色")
    public ApiResult save(@RequestHeader(value = "admin-token") String token, @RequestBody @Validated(value = ValidGroupB.class) RoleDTO dto) {

        Admin operator = adminService.findAdminByToken(token);
        // Name uniqueness is checked before role-field uniqueness, so a request that clashes on
        // both reports ROLE_NAME_EXIST.
        Role role = roleService.findByName(dto.getName());
        if (role != null) {
            return ApiResult.failure(RespCode.ROLE_NAME_EXIST);
        }
        role = roleService.findByRole(dto.getRole());
        if (role != null) {
            return ApiResult.failure(RespCode.ROLE_ROLE_EXIST);
        }
        role = new Role();
        // A null permissionIds leaves the new role with no permissions assigned. A non-null list
        // must pass checkPermissions, and any failure result from it is returned as is.
        if (dto.getPermissionIds() != null) {
            ApiResult result = permissionService.checkPermissions(dto.getPermissionIds());
            if (ApiResult.isFailure(result)) {
                return result;
            }
            role.setPermissions(permissionService.findByIds(dto.getPermissionIds()));
        }
        role.setName(dto.getName());
        role.setRole(dto.getRole());
        if (StringUtil.isNotEmpty(dto.getRemark())) {
            role.setRemark(dto.getRemark());
        }
        roleService.save(operator, role);
        return ApiResult.success();
    }

    @DeleteMapping
    @FilterRequest(name = "ADMIN", permission = "删除角色", path = "DELETE/role")
    @ApiOperation(value = "删除角色", notes = "当且仅当该角色没有任何管理员使用时，才可删除")
    public ApiResult delete(@RequestBody @Validated(value = ValidGroupA.class) RoleDTO dto) {

        Role role = roleService.findById(dto.getId());
        // Deleting a role that does not exist still answers success, so repeating a delete gives
        // the same answer.
        if (role == null) {
            return ApiResult.success();
        }
        // Any admin still assigned this role blocks deletion with ASSOCIATED_DATA; those admins
        // must be reassigned or removed first.
        if (!adminService.findByRoleId(dto.getId()).isEmpty()) {
            return ApiResult.failure(BaseCode.ASSOCIATED_DATA);
        }
        roleService.delete(role);
        return ApiResult.success();
    }

    @PutMapping
    @FilterRequest(name = "ADMIN", permission = "修改角色", path = "PUT/role")
    @ApiOperation(value = "修改角色属性", notes = "请传入id，注意：管理员关联该角色会同时修改")
    public ApiResult update(@RequestHeader(value = "admin-token") String token, @RequestBody @Validated(value = ValidGroupA.class) RoleDTO dto) {

        Admin operator = adminService.findAdminByToken(token);
        Role role = roleService.findById(dto.getId());
        if (role == null) {
            return ApiResult.failure(RespCode.ROLE_NOT_EXIST);
        }
        // As in AdminController.update, only non-empty fields change. A name or role value owned
        // by another id is a conflict, while the role's own current value passes.
        if (StringUtil.isNotEmpty(dto.getName())) {
            Role check = roleService.findByName(dto.getName());
            if (check != null && !check.getId().equals(role.getId())) {
                return ApiResult.failure(RespCode.ROLE_NAME_EXIST);
            }
            role.setName(dto.getName());
        }
        if (StringUtil.isNotEmpty(dto.getRole())) {
            Role check = roleService.findByRole(dto.getRole());
            if (check != null && !check.getId().equals(role.getId())) {
                return ApiResult.failure(RespCode.ROLE_ROLE_EXIST);
            }
            role.setRole(dto.getRole());
        }
        // A non-null permissionIds replaces the whole permission set with what findByIds loads,
        // while null keeps the current permissions.
        if (dto.getPermissionIds() != null) {
            ApiResult result = permissionService.checkPermissions(dto.getPermissionIds());
            if (ApiResult.isFailure(result)) {
                return result;
            }
            role.setPermissions(permissionService.findByIds(dto.getPermissionIds()));
        }
        if (StringUtil.isNotEmpty(dto.getRemark())) {
            role.setRemark(dto.getRemark());
        }
        roleService.save(operator, role);
        // Unlike create, update returns the saved role as a RoleVO.
        return ApiResult.success(RoleVO.generate(role));
    }

    @GetMapping
    @FilterRequest(name = "ADMIN", permission = "查询角色信息", path = "GET/role")
    @ApiOperation(value = "根据id查询角色信息", notes = "请传入id")
    public ApiResult findById(@Validated(value = ValidGroupA.class) RoleDTO dto) {

        Role role = roleService.findById(dto.getId());
        // A missing id yields ROLE_NOT_EXIST rather than an empty success.
        if (null == role) {
            return ApiResult.failure(RespCode.ROLE_NOT_EXIST);
        }
        return ApiResult.success(RoleVO.generate(role));
    }

    @GetMapping(value = "/list")
    @FilterRequest(name = "ADMIN", permission = "查询角色列表", path = "GET/role/list")
    @ApiOperation(value = "查询角色列表", notes = "分页查询角色列表")
    public ApiResult findRoles(RoleDTO dto) {

        // The query-bound DTO is handed to findByNameLike, and RoleVO.generatePageResult converts
        // the resulting page.
        Page<Role> roles = roleService.findByNameLike(dto);
        return ApiResult.success(RoleVO.generatePageResult(roles));
    }
}
