/*
 * Runs before each mapped handler: it reads the handler's @FilterRequest, resolves the admin-token
 * header through AdminService, then checks the admin's role through RoleService. The first failing
 * check decides the ApiResult, which is written as JSON in place of the handler's answer.
 */
package store.shenglong.admin.interceptor;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import store.shenglong.admin.entity.Role;
import store.shenglong.admin.service.AdminService;
import store.shenglong.admin.service.RoleService;
import store.shenglong.admin.vo.AdminVO;
import store.shenglong.common.annotation.FilterRequest;
import store.shenglong.common.enumerate.BaseCode;
import store.shenglong.common.result.ApiResult;
import store.shenglong.common.util.StringUtil;

/**
 * Lets a handler marked @FilterRequest(name = "ADMIN") run only for a valid admin-token and, where
 * the annotation names a path, only when the admin's role holds the permission with that path.
 * Otherwise the failure is answered as JSON.
 */
@Component
public class FilterRequestInterceptor implements HandlerInterceptor, WebMvcConfigurer
{
    private final AdminService adminService;

    private final RoleService roleService;

    private final ObjectMapper objectMapper;

    public FilterRequestInterceptor(AdminService adminService, RoleService roleService, ObjectMapper objectMapper)
    {
        this.adminService = adminService;
        this.roleService = roleService;
        this.objectMapper = objectMapper;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry)
    {
        // Added with no path patterns, so preHandle runs for every handled request and lets the
        // unannotated ones through.
        registry.addInterceptor(this);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException
    {
        FilterRequest filter = handler instanceof HandlerMethod ? ((HandlerMethod) handler).getMethodAnnotation(FilterRequest.class) : null;
        if (filter == null || !"ADMIN".equals(filter.name()))
        {
            return true;
        }
        // The tests see failure here for a missing, forged, expired or logged-out token and for a
        // disabled admin; on success the data is the admin's AdminVO.
        ApiResult result = this.adminService.findByToken(request.getHeader("admin-token"));
        // Without a path the token alone is enough, as for /admin/token, which even an admin with
        // no role may call.
        if (!ApiResult.isFailure(result) && StringUtil.isNotEmpty(filter.path()))
        {
            Long roleId = ((AdminVO) result.getData()).getRoleId();
            // The role is read on every request, so a permission added to a role takes effect for
            // tokens already issued. An admin with no role is denied any path.
            Role role = roleId == null ? null : this.roleService.findById(roleId);
            // Exact string match of the annotation's path with a stored path such as
            // GET/admin/list.
            if (role == null || role.getPermissions().stream().noneMatch(permission -> filter.path().equals(permission.getPath())))
            {
                result = ApiResult.failure(BaseCode.PERMISSION_DENIED);
            }
        }
        if (!ApiResult.isFailure(result))
        {
            return true;
        }
        // Returning false keeps the handler from running; the body is the ApiResult in UTF-8 so
        // its messages keep their characters.
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.setCharacterEncoding("UTF-8");
        this.objectMapper.writeValue(response.getWriter(), result);
        return false;
    }
}
