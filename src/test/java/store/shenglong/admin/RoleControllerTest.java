/*
 * Exercises the role and permission HTTP endpoints through the shared ApiTest helpers. Each test
 * gets a token from superman(), sends requests with call(builder, token, body), and checks the
 * "code" and "data" fields of the JSON it gets back. Some tests also read roleRepository directly
 * to confirm what was stored. Each test creates its roles under its own names and role keys.
 */
package store.shenglong.admin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;


import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

class RoleControllerTest extends ApiTest
{
    @Test
    void permissionIsFoundByIdAndListedByKeyword() throws Exception
    {
        String token = superman();
        // The permission id is looked up by its method-and-path key through permissionId, so the
        // test does not depend on fixed ids.
        JSONObject permission = call(get("/permission").param("id", permissionId("PUT/role") + ""), token, null).getJSONObject("data");
        assertEquals("修改角色", permission.getString("permission"));
        // A permission id that matches no row gives code 1007. The create test below expects the
        // same code when a permission id is unknown.
        assertEquals("1007", call(get("/permission").param("id", "999"), token, null).getString("code"));
        // Counts the permissions that match the keyword. The stored data is expected to give
        // exactly five.
        assertEquals(5, call(get("/permission/list").param("keyword", "角色"), token, null).getJSONObject("data").getIntValue("totalElements"));
    }

    @Test
    void createRefusesTakenNamesAndUnknownPermissions() throws Exception
    {
        String token = superman();
        Long getRole = permissionId("GET/role");
        assertEquals("0", call(post("/role"), token, Map.of("name", "编辑", "role", "editor", "permissionIds", List.of(getRole))).getString("code"));
        // Reads the stored role back to confirm that the one permission id sent is the one
        // attached to it.
        assertEquals(getRole, roleRepository.findByRole("editor").getPermissions().iterator().next().getId());
        // Reusing a name with a new role key gives 1005. The next line swaps the case, so 1006 is
        // the code for a reused role key.
        assertEquals("1005", call(post("/role"), token, Map.of("name", "编辑", "role", "editor2")).getString("code"));
        assertEquals("1006", call(post("/role"), token, Map.of("name", "编辑2", "role", "editor")).getString("code"));
        // The list mixes one valid id with the unknown id 999, and the whole create still answers
        // 1007.
        assertEquals("1007", call(post("/role"), token, Map.of("name", "编辑3", "role", "editor3", "permissionIds", List.of(getRole, 999))).getString("code"));
    }

    @Test
    void updateReplacesPermissionsAndRefusesAnotherRolesName() throws Exception
    {
        String token = superman();
        call(post("/role"), token, Map.of("name", "审核", "role", "auditor", "permissionIds", List.of(permissionId("GET/role"))));
        Long id = roleRepository.findByRole("auditor").getId();
        // The body leaves out name and role. The response lists exactly two permissions, so the
        // earlier GET/role permission was replaced, not added to.
        JSONObject role = call(put("/role"), token, Map.of("id", id, "remark", "只读", "permissionIds", List.of(permissionId("GET/admin"), permissionId("GET/admin/list"))))
                .getJSONObject("data");
        assertEquals(2, role.getJSONArray("permissions").size());
        assertEquals("只读", call(get("/role").param("id", id + ""), token, null).getJSONObject("data").getString("remark"));
        // Renaming a role to a name another role already holds gives 1005, the same code as a
        // reused name on create.
        assertEquals("1005", call(put("/role"), token, Map.of("id", id, "name", "管理员")).getString("code"));
    }

    @Test
    void deleteIsRefusedWhileAnAdminHoldsTheRole() throws Exception
    {
        String token = superman();
        call(post("/role"), token, Map.of("name", "客服", "role", "service"));
        Long id = roleRepository.findByRole("service").getId();
        Long adminId = createAdmin(token, "service1", id);
        // While the admin created above holds the role, delete answers 0006. Once that admin is
        // deleted, the role delete succeeds and fetching its id gives 1004.
        assertEquals("0006", call(delete("/role"), token, Map.of("id", id)).getString("code"));
        call(delete("/admin"), token, Map.of("id", adminId));
        assertEquals("0", call(delete("/role"), token, Map.of("id", id)).getString("code"));
        assertEquals("1004", call(get("/role").param("id", id + ""), token, null).getString("code"));
    }

    @Test
    void listSearchesNameAndRoleButNeverShowsTheAdminRole() throws Exception
    {
        String token = superman();
        call(post("/role"), token, Map.of("name", "仓库", "role", "storekeeper"));
        // A partial role key and the display name each find the new role, so the keyword is
        // checked against both fields.
        assertEquals(1, call(get("/role/list").param("keyword", "storekeep"), token, null).getJSONObject("data").getIntValue("totalElements"));
        assertEquals(1, call(get("/role/list").param("keyword", "仓库"), token, null).getJSONObject("data").getIntValue("totalElements"));
        // Expects zero hits for the keyword admin, so the list must leave out any role that
        // matches it.
        assertEquals(0, call(get("/role/list").param("keyword", "admin"), token, null).getJSONObject("data").getIntValue("totalElements"));
    }
}
