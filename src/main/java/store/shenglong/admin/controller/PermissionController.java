/*
 * Read-only endpoints under /permission: look up one permission by id, or page through permissions
 * returned by findByPermissionLike. Each result is mapped to PermissionVO before being wrapped in
 * ApiResult.
 */
package store.shenglong.admin.controller;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.data.domain.Page;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import store.shenglong.admin.code.RespCode;
import store.shenglong.admin.dto.PermissionDTO;
import store.shenglong.admin.entity.Permission;
import store.shenglong.admin.service.PermissionService;
import store.shenglong.admin.vo.PermissionVO;
import store.shenglong.common.annotation.FilterRequest;
import store.shenglong.common.controller.BaseController;
import store.shenglong.common.result.ApiResult;
import store.shenglong.common.validate.ValidGroupA;

@RestController
@RequestMapping(value = "/permission")
@Api(tags = "权限API接口")
public class PermissionController extends BaseController {

    private final PermissionService permissionService;

    public PermissionController(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    @GetMapping
    @FilterRequest(name = "ADMIN", permission = "查看权限信息", path = "GET/permission")
    @ApiOperation(value = "查看权限信息", notes = "根据id查看权限信息")
    public ApiResult findById(@Validated(value = ValidGroupA.class) PermissionDTO dto) {

        Permission permission = permissionService.findById(dto.getId());
        // A missing id yields PERMISSION_NOT_EXIST rather than an empty success.
        return null != permission ? ApiResult.success(PermissionVO.generate(permission)) : ApiResult.failure(RespCode.PERMISSION_NOT_EXIST);
    }

    @GetMapping(value = "/list")
    @FilterRequest(name = "ADMIN", permission = "查询权限列表", path = "GET/permission/list")
    @ApiOperation(value = "查询权限列表", notes = "根据昵称或登录名模糊查询权限列表")
    public ApiResult findPermissions(PermissionDTO dto) {

        // The query-bound DTO is passed whole to findByPermissionLike, and generatePageResult
        // converts the returned page in one call.
        Page<Permission> permissions = permissionService.findByPermissionLike(dto);
        return ApiResult.success(PermissionVO.generatePageResult(permissions));
    }
}
