/*
 * Base of the MockMvc tests. call sends a request with the admin-token header and a JSON body and
 * parses the JSON answer. login, superman and createAdmin build on call to get tokens and new
 * admins, and the repositories give direct access to the stored rows for checks and ids.
 */
package store.shenglong.admin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import store.shenglong.admin.repository.AdminRepository;
import store.shenglong.admin.repository.PermissionRepository;
import store.shenglong.admin.repository.RoleRepository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The whole service over MockMvc, on the real MariaDB (a test database made anew for each run) and
 * Redis.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/shenglong_admin_test?createDatabaseIfNotExist=true",
        "spring.jpa.hibernate.ddl-auto=create-drop"})
@AutoConfigureMockMvc
public abstract class ApiTest
{
    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected StringRedisTemplate redisTemplate;

    @Autowired
    protected AdminRepository adminRepository;

    @Autowired
    protected PermissionRepository permissionRepository;

    @Autowired
    protected RoleRepository roleRepository;

    /**
     * Performs the request with the token and the JSON body, where given, and answers the body.
     */
    protected JSONObject call(MockHttpServletRequestBuilder request, String token, Map<String, ?> body) throws Exception
    {
        // A null token sends no header, both for login and for testing a missing token.
        if (token != null)
        {
            request.header("admin-token", token);
        }
        if (body != null)
        {
            request.contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body));
        }
        // The answer is read as UTF-8 so non-ASCII nicknames and messages come back intact.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected Long permissionId(String path)
    {
        // Finds a permission saved at start-up by its path, e.g. GET/role/list; orElseThrow fails
        // the test if there is none.
        return permissionRepository.findByPath(path).orElseThrow().getId();
    }

    protected Long supermanId()
    {
        return adminRepository.findByUsername("superman").orElseThrow().getId();
    }

    protected String login(String username, String password) throws Exception
    {
        JSONObject result = call(post("/admin/login"), null, Map.of("username", username, "password", password));
        // Fails the test, with the whole answer as its message, unless the code is "0"; the data
        // of a login is the token string.
        assertEquals("0", result.getString("code"), result.toJSONString());
        return result.getString("data");
    }

    protected String superman() throws Exception
    {
        // The super admin seeded at start-up logs in with this password.
        return login("superman", "superman123");
    }

    /**
     * Creates an admin with the password "secret1" and the nickname "昵称" + username through
     * POST /admin, and answers its id.
     */
    protected Long createAdmin(String token, String username, Long roleId) throws Exception
    {
        // Map.of is immutable and takes no null values, so the map is copied and roleId is added
        // only when given.
        Map<String, Object> body = new HashMap<>(Map.of("username", username, "password", "secret1", "nickname", "昵称" + username));
        if (roleId != null)
        {
            body.put("roleId", roleId);
        }
        assertEquals("0", call(post("/admin"), token, body).getString("code"));
        // The id is read from the repository rather than from the create answer.
        return adminRepository.findByUsername(username).orElseThrow().getId();
    }
}
