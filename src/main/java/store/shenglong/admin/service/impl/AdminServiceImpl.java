/*
 * Manages admin accounts on top of the admin and role repositories and a Redis string store. init
 * must run first: it copies the configured salt, username and password into AdminConstant statics
 * that token checks and search read later, then makes sure the admin role and account exist.
 * findByToken checks a JWT against that salt and then against the token kept in Redis for the
 * user's name. The other methods stamp operators on save, look up entities and turn pages of
 * admins into view objects with their role attached, each inside a transaction that rolls back on
 * any exception.
 */
package store.shenglong.admin.service.impl;

import com.alibaba.fastjson.JSONObject;

import io.jsonwebtoken.Claims;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.Assert;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import store.shenglong.admin.code.RespCode;
import store.shenglong.admin.constant.AdminConstant;
import store.shenglong.admin.dto.AdminDTO;
import store.shenglong.admin.entity.Admin;
import store.shenglong.admin.entity.Permission;
import store.shenglong.admin.entity.Role;
import store.shenglong.admin.repository.AdminRepository;
import store.shenglong.admin.repository.RoleRepository;
import store.shenglong.admin.service.AdminService;
import store.shenglong.admin.vo.AdminVO;
import store.shenglong.admin.vo.RoleVO;
import store.shenglong.common.enumerate.BaseCode;
import store.shenglong.common.result.ApiResult;
import store.shenglong.common.util.JWTUtil;
import store.shenglong.common.util.ResultUtil;
import store.shenglong.common.util.StringUtil;

@Service
@Transactional(rollbackFor = Exception.class)
public class AdminServiceImpl implements AdminService
{
    /**
     * Username of the built-in account; findByNameLike also excludes it from search results.
     */
    @Value("${admin.username}")
    private String ADMIN_SUPER_MAN;

    @Value("${admin.password}")
    private String ADMIN_PASSWORD;

    /**
     * Key later passed to JWTUtil.validateJWT when tokens are checked.
     */
    @Value("${admin.md5.salt}")
    private String MD5_SALT;

    private final AdminRepository adminRepository;

    private final RoleRepository roleRepository;

    private final StringRedisTemplate redisTemplate;

    public AdminServiceImpl(AdminRepository adminRepository, RoleRepository roleRepository, StringRedisTemplate redisTemplate)
    {
        this.adminRepository = adminRepository;
        this.roleRepository = roleRepository;
        this.redisTemplate = redisTemplate;
    }

    /**
     * 初始化默认数据
     *
     * @param permissions 全部权限信息
     * @return 初始化结果
     */
    @Override
    public ApiResult init(Set<Permission> permissions)
    {
        // Each config value must be set before it is published to the static field; a missing one
        // fails here with an AssertionError rather than at first use.
        Assert.assertNotNull(this.MD5_SALT);
        AdminConstant.MD5_SALT = this.MD5_SALT;

        Assert.assertNotNull(this.ADMIN_SUPER_MAN);
        AdminConstant.ADMIN_SUPER_MAN = this.ADMIN_SUPER_MAN;

        Assert.assertNotNull(this.ADMIN_PASSWORD);
        AdminConstant.ADMIN_PASSWORD = this.ADMIN_PASSWORD;

        // The built-in role is keyed by the code "admin".
        Role role = this.roleRepository.findByRole("ADMIN".toLowerCase());
        if (role == null)
        {
            role = new Role();
            role.setName("管理员");
            role.setRole("ADMIN".toLowerCase());
            role.setRemark("初始管理员");
            // A new role receives every permission passed in.
            role.setPermissions(permissions);
            this.roleRepository.saveAndFlush(role);
            Assert.assertNotNull(role.getId());
        }
        else
        {
            // Only counts are compared: when the stored set has as many entries as the given one,
            // the stored set is kept as it is.
            if (role.getPermissions().size() != permissions.size())
            {
                role.setPermissions(permissions);
                this.roleRepository.saveAndFlush(role);
            }
        }

        // The account is created once; an existing one keeps its password and role even if the
        // config changes.
        Admin admin = this.adminRepository.findByUsername(AdminConstant.ADMIN_SUPER_MAN).orElse(null);
        if (admin == null)
        {
            admin = new Admin();
            admin.setUsername(AdminConstant.ADMIN_SUPER_MAN);
            admin.setPassword(AdminConstant.ADMIN_PASSWORD);
            admin.setAvatar("http://static.example/superman.jpg");
            admin.setNickname("超级管理员");
            admin.setRemark("系统初始管理员");
            // The role id is set here because either the earlier lookup or saveAndFlush above
            // filled it.
            admin.setRoleId(role.getId());
            this.adminRepository.saveAndFlush(admin);
            Assert.assertNotNull(admin.getId());
        }
        return ApiResult.success();
    }

    @Override
    public Admin save(Admin operator, Admin admin)
    {
        // Operator fields record who made the change, so operator must be non-null.
        admin.setOperatorId(operator.getId());
        admin.setOperator(operator.getNickname());
        admin.setUpdateTime(new Date());

        return this.adminRepository.saveAndFlush(admin);
    }

    @Override
    public ApiResult saveAvatar(Long id, String avatar)
    {
        Admin admin = this.findById(id);
        if (admin == null)
        {
            return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
        }

        // A null or empty avatar skips the write but still returns success carrying that value.
        if (StringUtil.isNotEmpty(avatar))
        {
            admin.setAvatar(avatar);
            admin.setUpdateTime(new Date());
            this.adminRepository.saveAndFlush(admin);
        }
        return ApiResult.success(avatar);
    }

    @Override
    public void delete(Admin admin)
    {
        this.adminRepository.delete(admin);
    }

    /**
     * 从token中获取AdminVO
     *
     * @param token token
     */
    @Override
    public ApiResult findByToken(String token)
    {
        // Signature and claims are checked first; a failed result is passed back unchanged.
        ApiResult result = JWTUtil.validateJWT(token, AdminConstant.MD5_SALT);
        if (ApiResult.isFailure(result))
        {
            return result;
        }
        Claims claims = (Claims) result.getData();
        ValueOperations<String, String> ops = this.redisTemplate.opsForValue();
        // Redis holds one token per username under "ADMIN" plus the name; a missing key or a
        // validly signed token that differs from it counts as expired.
        String redisToken = ops.get("ADMIN" + claims.get("username"));
        if (redisToken == null || !redisToken.equals(token))
        {
            return ApiResult.failure(BaseCode.TOKEN_EXPIRE);
        }
        else
        {
            // The id claim is turned into a string and parsed, so whatever numeric type it was
            // stored as yields a Long.
            Admin admin = this.findById(Long.parseLong(claims.get("id") + ""));
            if (admin == null)
            {
                return ApiResult.failure(RespCode.ADMIN_NOT_EXIST);
            }
            else
            {
                // A disabled account is reported as locked even when its token is valid.
                if (!admin.isEnabled())
                {
                    return ApiResult.failure(BaseCode.ACCOUNT_LOCKED);
                }
                else
                {
                    return ApiResult.success(AdminVO.generate(admin));
                }
            }
        }
    }

    @Override
    public Admin findAdminByToken(String token)
    {
        // Reads only the id claim; unlike findByToken there is no Redis comparison or enabled
        // check, and null comes back when no admin has that id.
        JSONObject claims = JWTUtil.getClaimsParam(token);
        return this.findById(claims.getLong("id"));
    }

    @Override
    public Admin findById(Long id)
    {
        return this.adminRepository.findById(id).orElse(null);
    }

    @Override
    public Admin findByUsername(String username)
    {
        return this.adminRepository.findByUsername(username).orElse(null);
    }

    @Override
    public List<Admin> findByRoleId(Long roleId)
    {
        return this.adminRepository.findByRoleId(roleId);
    }

    @Override
    public Page<Admin> findByNameLike(AdminDTO dto)
    {
        // One pattern is matched against both username and nickname, and the built-in account from
        // AdminConstant is left out, so init must have run.
        return this.adminRepository.findByUsernameLikeOrNicknameLike(dto.getLikeName(), dto.getLikeName(), AdminConstant.ADMIN_SUPER_MAN, dto.toPageRequest());
    }

    @Override
    public AdminVO generateVO(Admin admin)
    {
        AdminVO vo = AdminVO.generate(admin);
        // Admins without a role id, or whose role row is gone, get a view with no role.
        if (admin.getRoleId() != null)
        {
            Optional<Role> role = this.roleRepository.findById(admin.getRoleId());
            role.ifPresent(value -> vo.setRole(RoleVO.generate(value)));
        }
        return vo;
    }

    @Override
    public JSONObject generateVOS(Page<Admin> admins)
    {
        // Keeps the paging metadata built by ResultUtil and overwrites its "content" entry with
        // view objects, costing one role lookup per admin.
        JSONObject result = ResultUtil.buildCommonResult(admins);
        List<AdminVO> vos = new ArrayList<>();
        for (Admin admin : admins)
        {
            vos.add(this.generateVO(admin));
        }
        result.put("content", vos);
        return result;
    }
}
