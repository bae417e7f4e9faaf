/*
 * REST endpoints under /admin for logging administrators in and out and for creating, editing,
 * enabling or disabling, deleting, viewing and listing admin accounts. Login checks the salted
 * password, signs a JWT carrying the id, username and roleId, and stores it in Redis under "ADMIN"
 * plus the username for eight hours; logout deletes that key and delete overwrites it. The create,
 * update and toggle endpoints resolve the current operator from the admin-token header and pass it
 * with the entity to AdminService.save. The account whose username equals
 * AdminConstant.ADMIN_SUPER_MAN is refused by update, toggle and delete.
 */
package store.shenglong.admin.controller;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.redis.core.ValueOperations;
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
import store.shenglong.admin.constant.AdminConstant;
import store.shenglong.admin.dto.AdminDTO;
import store.shenglong.admin.entity.Admin;
import store.shenglong.admin.service.AdminService;
import store.shenglong.admin.service.RoleService;
import store.shenglong.common.annotation.FilterRequest;
import store.shenglong.common.controller.BaseController;
import store.shenglong.common.enumerate.BaseCode;
import store.shenglong.common.result.ApiResult;
import store.shenglong.common.util.JWTUtil;
import store.shenglong.common.util.MD5Util;
import store.shenglong.common.util.StringUtil;
import store.shenglong.common.util.ValidateUtil;
import store.shenglong.common.validate.ValidGroupA;
import store.shenglong.common.validate.ValidGroupB;

@RestController
@RequestMapping(value = "/admin")
@Api(tags = "管理员API接口")
public class AdminController extends BaseController {

    private final AdminService adminService;
    private final RoleService roleService;

    @Autowired
    public AdminController(AdminService adminService, RoleService roleService) {
        this.adminService = adminService;
        this.roleService = roleService;
    }

    @PostMapping(value = "/login")
    @ApiOperation(value = "登录", notes = "管理员登录")
    public ApiResult login(@RequestBody @Validated(ValidGroupB.class) AdminDTO dto) {

        // 第一步，查询管理员是否存在
        Admin admin = adminService.findByUsername(dto.getUsername());
        // An unknown username is reported as ADMIN_NOT_EXIST, while a wrong password gets the
        // separate ADMIN_LOGIN_FAIL code.
        if (admin == null) {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }
        // MD5Util checks the submitted password with MD5_SALT appended against the stored
        // password; the same MD5_SALT is also the JWT signing key below.
        if (MD5Util.isNotEquals(dto.getPassword() + AdminConstant.MD5_SALT, admin.getPassword())) {
            return ApiResult.failure(RespCode.ADMIN_LOGIN_FAIL);
        }
        // These three claims are all the token carries about the admin.
        Map<String, Object> claims = new HashMap<>();
        claims.put("id", admin.getId());
        claims.put("username", admin.getUsername());
        claims.put("roleId", admin.getRoleId());
        // The JWT expiry and the Redis TTL below are both eight hours, so the stored copy lapses
        // together with the token; change both together.
        Date expDate = new DateTime().plusHours(8).toDate();
        String token = JWTUtil.createJWT(claims, "admin", AdminConstant.MD5_SALT, expDate);
        ValueOperations<String, String> ops = redisTemplate.opsForValue();
        // There is one key per username (redisTemplate comes from BaseController), so a second
        // login overwrites the key with the newer token.
        ops.set("ADMIN" + admin.getUsername(), token, 8, TimeUnit.HOURS);
        return ApiResult.success(token);
    }

    @PostMapping(value = "/logout")
    @ApiOperation(value = "登出", notes = "管理员登出")
    public ApiResult logout(@RequestHeader(name = "admin-token") String token) {

        // findByToken returns an ApiResult, and any failure from it is returned unchanged before
        // the admin is looked up.
        ApiResult result = adminService.findByToken(token);
        if (ApiResult.isFailure(result)) {
            return result;
        }
        Admin admin = adminService.findAdminByToken(token);
        if (admin == null) {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }
        // A missing key, such as one whose TTL has already run out, is not an error; success is
        // returned either way.
        if (redisTemplate.hasKey("ADMIN" + admin.getUsername())) {
            redisTemplate.delete("ADMIN" + admin.getUsername());
        }
        return ApiResult.success();
    }

    @GetMapping(value = "/token")
    @FilterRequest(name = "ADMIN")
    @ApiOperation(value = "获取管理员信息", notes = "根据token获取管理员信息")
    public ApiResult findByToken(@RequestHeader(name = "admin-token") String token) {

        Admin admin = adminService.findAdminByToken(token);
        if (admin == null) {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }
        // generateVO builds the response view of the admin instead of returning the entity itself.
        return ApiResult.success(adminService.generateVO(admin));
    }

    @PutMapping(value = "/avatar")
    @FilterRequest(name = "ADMIN")
    @ApiOperation(value = "修改头像", notes = "修改当前登录管理员的头像")
    public ApiResult saveAvatar(@RequestHeader(value = "admin-token") String token, @RequestBody AdminDTO dto) {

        // The admin to update comes from the token, not the request body, so this endpoint only
        // changes the caller's own avatar.
        Admin admin = adminService.findAdminByToken(token);
        return adminService.saveAvatar(admin.getId(), dto.getAvatar());
    }

    @PostMapping
    @FilterRequest(name = "ADMIN", permission = "创建管理员", path = "POST/admin")
    @ApiOperation(value = "创建管理员", notes = "创建新的管理员")
    public ApiResult save(@RequestHeader(value = "admin-token") String token, @RequestBody @Validated(value = ValidGroupB.class) AdminDTO dto) {

        Admin operator = adminService.findAdminByToken(token);
        // roleId is optional, but when given it must name an existing role.
        if (dto.getRoleId() != null && roleService.findById(dto.getRoleId()) == null) {
            return ApiResult.failure(RespCode.ROLE_NOT_EXIST);
        }
        // Usernames must be unique, and this is checked before any entity is built.
        if (adminService.findByUsername(dto.getUsername()) != null) {
            return ApiResult.failure(RespCode.ADMIN_USERNAME_EXIST);
        }
        Admin admin = new Admin();
        admin.setUsername(dto.getUsername());
        admin.setPassword(dto.getPassword());
        // A blank nickname falls back to the username; for example, username alice123 with no
        // nickname gets nickname alice123.
        admin.setNickname(StringUtil.isNotBlank(dto.getNickname()) ? dto.getNickname() : dto.getUsername());
        admin.setRoleId(dto.getRoleId());
        // Without an avatar, the fixed default image URL is stored.
        admin.setAvatar(StringUtil.isNotEmpty(dto.getAvatar()) ? dto.getAvatar() : "http://common-assets.example/superman.jpg");
        if (StringUtil.isNotEmpty(dto.getRemark())) {
            admin.setRemark(dto.getRemark());
        }
        adminService.save(operator, admin);
        return ApiResult.success();
    }

    @PutMapping
    @FilterRequest(name = "ADMIN", permission = "修改管理员信息", path = "PUT/admin")
    @ApiOperation(value = "修改管理员信息", notes = "根据id修改管理员信息")
    public ApiResult update(@RequestHeader(value = "admin-token") String token, @RequestBody @Validated(value = ValidGroupA.class) AdminDTO dto) {

        // ValidGroupA covers only what an update requires, so the optional fields are checked here
        // by hand and only when non-empty: isWords with bounds 5 and 20 for username and password,
        // and 1 and 10 for nickname.
        if (StringUtil.isNotEmpty(dto.getUsername()) && !ValidateUtil.isWords(dto.getUsername(), 5, 20)) {
            return ApiResult.failure(BaseCode.PARAM_ERROR, "请输入5-20位账号");
        }
        if (StringUtil.isNotEmpty(dto.getPassword()) && !ValidateUtil.isWords(dto.getPassword(), 5, 20)) {
            return ApiResult.failure(BaseCode.PARAM_ERROR, "请输入5-20位密码");
        }
        if (StringUtil.isNotEmpty(dto.getNickname()) && !ValidateUtil.isWords(dto.getNickname(), 1, 10)) {
            return ApiResult.failure(BaseCode.PARAM_ERROR, "请输入1-10位昵称");
        }
        Admin operator = adminService.findAdminByToken(token);
        if (dto.getRoleId() != null && roleService.findById(dto.getRoleId()) == null) {
            return ApiResult.failure(RespCode.ROLE_NOT_EXIST);
        }
        Admin admin = adminService.findById(dto.getId());
        if (admin == null) {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }

        // The superman account is matched by username and can never be edited through this
        // endpoint.
        if (admin.getUsername().equals(AdminConstant.ADMIN_SUPER_MAN)) {

            return ApiResult.failure(RespCode.ADMIN_UNABLE_EDIT);

        } else {

            if (StringUtil.isNotEmpty(dto.getUsername())) {

                // A username held by another id is a conflict, but one held by this same admin is
                // not. For example, admin 5 renaming to a name owned by admin 7 fails, while
                // resubmitting its own current name finds id 5 and passes.
                Admin temp = adminService.findByUsername(dto.getUsername());
                if (temp != null && !temp.getId().equals(admin.getId())) {
                    return ApiResult.failure(RespCode.ADMIN_USERNAME_EXIST);
                }
                admin.setUsername(dto.getUsername());
            }

            // Only non-empty fields overwrite the stored value, so an empty string cannot clear a
            // field; roleId is applied only when non-null.
            if (StringUtil.isNotEmpty(dto.getPassword())) {
                admin.setPassword(dto.getPassword());
            }

            if (StringUtil.isNotEmpty(dto.getNickname())) {
                admin.setNickname(dto.getNickname());
            }

            if (StringUtil.isNotEmpty(dto.getAvatar())) {
                admin.setAvatar(dto.getAvatar());
            }

            if (StringUtil.isNotEmpty(dto.getRemark())) {
                admin.setRemark(dto.getRemark());
            }

            if (dto.getRoleId() != null) {
                admin.setRoleId(dto.getRoleId());
            }

            adminService.save(operator, admin);
        }

        return ApiResult.success();
    }

    @PutMapping(value = "/toggle")
    @FilterRequest(name = "ADMIN", permission = "修改管理员状态", path = "PUT/admin/toggle")
    @ApiOperation(value = "修改管理员状态", notes = "根据id修改管理员状态")
    public ApiResult toggle(@RequestHeader(value = "admin-token") String token, @RequestBody @Validated(value = ValidGroupA.class) AdminDTO dto) {

        Admin operator = adminService.findAdminByToken(token);
        Admin admin = adminService.findById(dto.getId());
        if (admin == null) {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }
        if (admin.getUsername().equals(AdminConstant.ADMIN_SUPER_MAN)) {
            return ApiResult.failure(RespCode.ADMIN_UNABLE_EDIT);
        }
        // Each call flips enabled, so two identical requests restore the original state.
        admin.setEnabled(!admin.isEnabled());
        adminService.save(operator, admin);
        return ApiResult.success();
    }

    @DeleteMapping
    @FilterRequest(name = "ADMIN", permission = "删除管理员", path = "DELETE/admin")
    @ApiOperation(value = "删除管理员", notes = "根据id删除管理员")
    public ApiResult deleteById(@RequestBody @Validated(value = ValidGroupA.class) AdminDTO dto) {

        Admin admin = adminService.findById(dto.getId());
        if (admin == null) {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }
        if (admin.getUsername().equals(AdminConstant.ADMIN_SUPER_MAN)) {
            return ApiResult.failure(RespCode.ADMIN_UNABLE_EDIT);
        }
        // Before the record is deleted, the Redis session key is overwritten with an empty value
        // that expires after one second, replacing any token stored at login for this username.
        String key = "ADMIN" + admin.getUsername();
        ValueOperations<String, String> ops = redisTemplate.opsForValue();
        ops.set(key, "", 1, TimeUnit.SECONDS);
        adminService.delete(admin);
        return ApiResult.success();
    }

    @GetMapping
    @FilterRequest(name = "ADMIN", permission = "查询管理员信息", path = "GET/admin")
    @ApiOperation(value = "查看管理员信息", notes = "根据id查看管理员信息")
    public ApiResult findById(@Validated(value = ValidGroupA.class) AdminDTO dto) {

        // With no @RequestBody, the DTO is bound from query parameters.
        Admin admin = adminService.findById(dto.getId());
        if (null == admin) {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }
        return ApiResult.success(adminService.generateVO(admin));
    }

    @GetMapping(value = "/list")
    @FilterRequest(name = "ADMIN", permission = "查询管理员列表", path = "GET/admin/list")
    @ApiOperation(value = "查询管理员列表", notes = "根据昵称或登录名模糊查询管理员列表")
    public ApiResult findAdmins(AdminDTO dto) {

        // The query-bound DTO is handed whole to findByNameLike, and generateVOS converts the
        // returned page of entities into view objects.
        Page<Admin> admins = adminService.findByNameLike(dto);
        return ApiResult.success(adminService.generateVOS(admins));
    }
}
