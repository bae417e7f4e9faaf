/*
 * End-to-end tests of the admin handlers. Each test logs in as the seeded super admin "superman",
 * creates the admins it needs through POST /admin, and checks answer codes, stored rows and Redis.
 * The schema is made once per application context, so rows from earlier tests stay; each test
 * therefore uses its own usernames so that no create clashes.
 */
package store.shenglong.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class AdminControllerTest extends ApiTest
{
    @Autowired
    private ApplicationContext context;

    @Test
    void startUpSavesEachPermissionOnceAndGivesAllToTheAdminRole() throws Exception
    {
        // The initializer already ran at start-up; running it again must add no row, so the count
        // stays at 13.
        context.getBean("initPermissions", SmartInitializingSingleton.class).afterSingletonsInstantiated();
        String token = superman();
        JSONArray permissions = call(get("/permission/list").param("size", "50"), token, null).getJSONObject("data").getJSONArray("content");
        assertEquals(13, permissions.size());
        assertTrue(permissions.stream().anyMatch(p -> ((JSONObject) p).getString("path").equals("DELETE/role")
                                                      && ((JSONObject) p).getString("controller").equals("RoleController")));
        // The super admin's role, as answered by /admin/token, holds every saved permission.
        JSONObject role = call(get("/admin/token"), token, null).getJSONObject("data").getJSONObject("role");
        assertEquals("admin", role.getString("role"));
        assertEquals(13, role.getJSONArray("permissions").size());
    }

    @Test
    void loginKeepsTheTokenInRedisAndRefusesBadCredentials() throws Exception
    {
        String token = superman();
        // Login keeps the token in Redis under "ADMIN" plus the username.
        assertEquals(token, redisTemplate.opsForValue().get("ADMINsuperman"));
        // The test expects 1003 for a wrong password and 1001 for an unknown username.
        assertEquals("1003", call(post("/admin/login"), null, Map.of("username", "superman", "password", "wrong1")).getString("code"));
        assertEquals("1001", call(post("/admin/login"), null, Map.of("username", "nobody1", "password", "wrong1")).getString("code"));
        // A password of three characters with '-' fails the group B pattern before the handler
        // runs, so the answer is HTTP 400 rather than a code.
        mvc.perform(post("/admin/login").contentType(MediaType.APPLICATION_JSON).content("{\"username\":\"superman\",\"password\":\"s-1\"}"))
           .andExpect(status().isBadRequest());
    }

    @Test
    void logoutDropsTheToken() throws Exception
    {
        // createAdmin with a null role gives an admin with no role; its token still serves
        // /admin/logout, which names no path.
        createAdmin(superman(), "leaver1", null);
        String token = login("leaver1", "secret1");
        assertEquals("0", call(post("/admin/logout"), token, null).getString("code"));
        // Logout removes the Redis entry, and the same JWT, though not yet expired, then answers
        // 0003.
        assertNull(redisTemplate.opsForValue().get("ADMINleaver1"));
        assertEquals("0003", call(post("/admin/logout"), token, null).getString("code"));
    }

    @Test
    void anAdminSetsItsOwnAvatarAndAnEmptyOneKeepsIt() throws Exception
    {
        createAdmin(superman(), "avatar1", null);
        String token = login("avatar1", "secret1");
        // The admin sets its own avatar with its own token, though it has no role.
        assertEquals("0", call(put("/admin/avatar"), token, Map.of("avatar", "http://img.example/a.png")).getString("code"));
        // An empty avatar is accepted but leaves the stored one as it was.
        call(put("/admin/avatar"), token, Map.of("avatar", ""));
        assertEquals("http://img.example/a.png", call(get("/admin/token"), token, null).getJSONObject("data").getString("avatar"));
    }

    @Test
    void createRefusesATakenUsernameAndAnUnknownRole() throws Exception
    {
        String token = superman();
        createAdmin(token, "creator1", null);
        login("creator1", "secret1");
        // 1002 is for a username that is already taken, and 1004 is for a roleId of 999 that no
        // role has.
        assertEquals("1002", call(post("/admin"), token, Map.of("username", "creator1", "password", "other12")).getString("code"));
        assertEquals("1004", call(post("/admin"), token, Map.of("username", "creator2", "password", "other12", "roleId", 999)).getString("code"));
    }

    @Test
    void updateChangesAnAdminButNeverTheSuperAdmin() throws Exception
    {
        String token = superman();
        Long id = createAdmin(token, "changer1", null);
        // The new password replaces the old one, as the login with newpass1 shows.
        assertEquals("0", call(put("/admin"), token, Map.of("id", id, "password", "newpass1", "nickname", "新昵称")).getString("code"));
        login("changer1", "newpass1");
        assertEquals("新昵称", call(get("/admin").param("id", id + ""), token, null).getJSONObject("data").getString("nickname"));
        // A nickname with a space is refused with 0001.
        assertEquals("0001", call(put("/admin"), token, Map.of("id", id, "nickname", "no spaces")).getString("code"));
        // 1000 refuses updating the super admin, as toggle and delete below do too.
        assertEquals("1000", call(put("/admin"), token, Map.of("id", supermanId(), "nickname", "改名")).getString("code"));
    }

    @Test
    void toggleSwitchesEnabled() throws Exception
    {
        String token = superman();
        Long id = createAdmin(token, "toggled1", null);
        // Each toggle flips enabled, so two calls restore it.
        call(put("/admin/toggle"), token, Map.of("id", id));
        assertFalse(call(get("/admin").param("id", id + ""), token, null).getJSONObject("data").getBooleanValue("enabled"));
        call(put("/admin/toggle"), token, Map.of("id", id));
        assertTrue(adminRepository.findById(id).orElseThrow().isEnabled());
        Long supermanId = supermanId();
        assertEquals("1000", call(put("/admin/toggle"), token, Map.of("id", supermanId)).getString("code"));
        // The refused toggle leaves the super admin enabled.
        assertTrue(adminRepository.findById(supermanId).orElseThrow().isEnabled());
    }

    @Test
    void deleteRemovesTheAdminAndEndsItsToken() throws Exception
    {
        String token = superman();
        Long id = createAdmin(token, "deleted1", null);
        String deletedToken = login("deleted1", "secret1");
        assertEquals("0", call(delete("/admin"), token, Map.of("id", id)).getString("code"));
        assertEquals("1001", call(get("/admin").param("id", id + ""), token, null).getString("code"));
        // Deleting an admin ends its token: logout with it answers 0003.
        assertEquals("0003", call(post("/admin/logout"), deletedToken, null).getString("code"));
        assertEquals("1000", call(delete("/admin"), token, Map.of("id", supermanId())).getString("code"));
    }

    @Test
    void findByIdAnswersTheAdminWithItsRoleAndNoPassword() throws Exception
    {
        String token = superman();
        JSONObject admin = call(get("/admin").param("id", supermanId() + ""), token, null).getJSONObject("data");
        assertEquals("admin", admin.getJSONObject("role").getString("role"));
        // AdminVO has no password field, so the key is absent.
        assertFalse(admin.containsKey("password"));
        assertEquals("1001", call(get("/admin").param("id", "999"), token, null).getString("code"));
    }

    @Test
    void listSearchesUsernameAndNicknameButNeverShowsTheSuperAdmin() throws Exception
    {
        String token = superman();
        createAdmin(token, "lister1", null);
        createAdmin(token, "lister2", null);
        // The keyword is the nickname prefix that createAdmin adds plus "lister", so it matches
        // both new admins by nickname; size 1 gives one row out of a total of 2.
        JSONObject page = call(get("/admin/list").param("keyword", "昵称lister").param("size", "1"), token, null).getJSONObject("data");
        assertEquals(2, page.getIntValue("totalElements"));
        assertEquals(1, page.getJSONArray("content").size());
        assertEquals(1, call(get("/admin/list").param("keyword", "lister2"), token, null).getJSONObject("data").getIntValue("totalElements"));
        // "super" would match superman's username, yet the list leaves the super admin out.
        assertEquals(0, call(get("/admin/list").param("keyword", "super"), token, null).getJSONObject("data").getIntValue("totalElements"));
    }
}
