/*
 * Tests FilterRequestInterceptor through real handlers. A missing or forged token gives 0002, an
 * expired or logged-out one gives 0003, and a disabled admin gives 0004. A path is allowed only
 * when the admin's role holds its permission.
 */
package store.shenglong.admin;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import store.shenglong.admin.constant.AdminConstant;
import store.shenglong.common.util.JWTUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class FilterRequestTest extends ApiTest
{
    private String code(String path, String token) throws Exception
    {
        return call(get(path), token, null).getString("code");
    }

    @Test
    void tokenAnswersTheLoggedInAdminWithItsRole() throws Exception
    {
        Map<?, ?> admin = call(get("/admin/token"), superman(), null).getJSONObject("data");
        assertEquals("superman", admin.get("username"));
        assertEquals("admin", ((Map<?, ?>) admin.get("role")).get("role"));
    }

    @Test
    void aMissingForgedOrExpiredTokenIsRefused() throws Exception
    {
        Map<String, Object> claims = new HashMap<>(Map.of("id", supermanId(), "username", "superman"));
        assertEquals("0002", code("/admin/token", null));
        // Signed with another secret, the token fails the signature check and answers 0002.
        assertEquals("0002", code("/admin/list", JWTUtil.createJWT(claims, "admin", "forged-salt", new Date(System.currentTimeMillis() + 60000))));
        // Signed with AdminConstant.MD5_SALT but expired a second ago, the token answers 0003
        // instead.
        assertEquals("0003", code("/admin/list", JWTUtil.createJWT(claims, "admin", AdminConstant.MD5_SALT, new Date(System.currentTimeMillis() - 1000))));
    }

    @Test
    void aTokenEndsWithLogout() throws Exception
    {
        createAdmin(superman(), "filtered1", null);
        String token = login("filtered1", "secret1");
        assertEquals("0", code("/admin/token", token));
        call(post("/admin/logout"), token, null);
        // After logout the token, though not yet expired, is refused with 0003.
        assertEquals("0003", code("/admin/token", token));
    }

    @Test
    void aDisabledAdminIsLocked() throws Exception
    {
        String supermanToken = superman();
        Long id = createAdmin(supermanToken, "filtered2", null);
        String token = login("filtered2", "secret1");
        // Toggling the new admin disables it, and its existing token then answers 0004.
        call(put("/admin/toggle"), supermanToken, Map.of("id", id));
        assertEquals("0004", code("/admin/token", token));
    }

    @Test
    void aPathNeedsThePermissionInTheRole() throws Exception
    {
        String supermanToken = superman();
        Long listAdmins = permissionId("GET/admin/list");
        // A role that holds only the permission for GET/admin/list.
        call(post("/role"), supermanToken, Map.of("name", "查看", "role", "viewer", "permissionIds", List.of(listAdmins)));
        Long roleId = roleRepository.findByRole("viewer").getId();
        createAdmin(supermanToken, "filtered3", roleId);
        createAdmin(supermanToken, "filtered4", null);
        String token = login("filtered3", "secret1");
        assertEquals("0", code("/admin/list", token));
        // /role/list names a path the role does not hold, so the answer is 0005.
        assertEquals("0005", code("/role/list", token));
        // An admin with no role is denied any path.
        assertEquals("0005", code("/admin/list", login("filtered4", "secret1")));
        Long listRoles = permissionId("GET/role/list");
        // Updating the role adds GET/role/list, and the same token then passes, since the
        // interceptor reads the role on each request.
        call(put("/role"), supermanToken, Map.of("id", roleId, "permissionIds", List.of(listAdmins, listRoles)));
        assertEquals("0", code("/role/list", token));
    }
}
