/*
 * Starts the service and, at start-up, turns each mapped handler's @FilterRequest into a stored
 * Permission row keyed by its path, then hands the full permission list to AdminService.init. The
 * scan reads Spring MVC's handler map, so only mapped handler methods count. An annotation without
 * both a permission and a path adds nothing.
 */
package store.shenglong;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import store.shenglong.admin.entity.Permission;
import store.shenglong.admin.service.AdminService;
import store.shenglong.admin.service.PermissionService;
import store.shenglong.common.annotation.FilterRequest;
import store.shenglong.common.util.StringUtil;

@SpringBootApplication
public class AdminApplication
{
    public static void main(String[] args)
    {
        SpringApplication.run(AdminApplication.class, args);
    }

    /**
     * Saves the permission of every handler whose @FilterRequest names one and a path, then seeds
     * the admin role and the super admin. It runs once all beans are made, before the server
     * takes requests.
     */
    @Bean
    public SmartInitializingSingleton initPermissions(RequestMappingHandlerMapping mapping, PermissionService permissionService, AdminService adminService)
    {
        return () -> {
            for (HandlerMethod method : mapping.getHandlerMethods().values())
            {
                FilterRequest filter = method.getMethodAnnotation(FilterRequest.class);
                // A path already stored is skipped, so a restart or a second run adds no duplicate
                // row, and the loop leaves an existing row's permission and controller as they
                // were.
                if (filter != null && StringUtil.isNotEmpty(filter.permission()) && StringUtil.isNotEmpty(filter.path())
                    && permissionService.findByPath(filter.path()) == null)
                {
                    Permission permission = new Permission();
                    permission.setPermission(filter.permission());
                    permission.setPath(filter.path());
                    // The simple name of the handler's class, e.g. RoleController for the
                    // DELETE/role permission that the tests look for.
                    permission.setController(method.getBeanType().getSimpleName());
                    permissionService.save(permission);
                }
            }
            // Runs after the loop so the list holds the rows just saved as well as those from
            // earlier runs.
            adminService.init(permissionService.findAll());
        };
    }
}
