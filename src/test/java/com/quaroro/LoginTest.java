/*
 * Checks /login. A success returns the user, roles, permission tree and token, stores the token in
 * Redis under the user name and writes a login log entry. Each kind of refusal answers its own
 * code. The last test shows that the admin endpoints accept only the newest admin token.
 */
package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpMethod;

class LoginTest extends ApiTestBase {

    /**
     * Read directly to compare the stored token and its expiry with the login response.
     */
    @Autowired
    private StringRedisTemplate redis;

    @Test
    void loginAnswersUserTokenTreeAndRolesAndStoresTheToken() {
        JsonNode json = post("/login", "{\"userName\":\"admin\",\"password\":\"123456\"}", null);
        assertEquals(200, json.get("code").asInt());
        assertEquals("admin", json.at("/data/user/userName").asText());
        assertEquals("admin", json.at("/data/role/0").asText());
        assertEquals("系统管理", json.at("/data/permission/0/name").asText());
        assertEquals(json.at("/data/token").asText(), redis.opsForValue().get("admin"));
        // The stored key must expire in more than 22 hours, measured in seconds.
        assertTrue(redis.getExpire("admin", TimeUnit.SECONDS) > 22 * 3600);
        String token = json.at("/data/token").asText();
        // The newest entry of the login log type must carry the login description.
        JsonNode logs = post("/zhoushan/log/list", "{\"type\":\"登陆\",\"pageNum\":1,\"pageSize\":1}", token);
        assertEquals("登陆系统", logs.at("/data/list/0/description").asText());
    }

    @Test
    void eachRefusalAnswersItsCode() {
        String token = adminToken();
        String name = unique("stopped");
        // The user is added with state 1, and the refusal code 1006 below shows that this state
        // blocks login.
        JsonNode user = post("/zhoushan/user/addUser", "{\"userName\":\"" + name + "\",\"roleId\":1,\"phone\":\"1\",\"state\":1}", token);
        assertEquals(200, user.get("code").asInt());
        // Empty password answers 1001, unknown user 1002, wrong password 1004, and a user with
        // state 1 answers 1006.
        assertEquals(1001, post("/login", "{\"userName\":\"admin\",\"password\":\"\"}", null).get("code").asInt());
        assertEquals(1002, post("/login", "{\"userName\":\"nobody-here\",\"password\":\"1\"}", null).get("code").asInt());
        assertEquals(1004, post("/login", "{\"userName\":\"admin\",\"password\":\"bad\"}", null).get("code").asInt());
        assertEquals(1006, post("/login", "{\"userName\":\"" + name + "\",\"password\":\"123456\"}", null).get("code").asInt());
    }

    @Test
    void adminApiNeedsTheCurrentToken() {
        String old = adminToken();
        // The second login replaces the stored token, so old is no longer accepted.
        String current = adminToken();
        // GET: 拒绝发生在 Shiro 过滤器，与请求方法无关；JDK 客户端无法读出带请求体的 401
        for (String token : new String[]{null, "not-a-token", old}) {
            assertEquals(401, exchange(HttpMethod.GET, "/zhoushan/resource/find", null, token).getStatusCodeValue());
        }
        // Only current is still accepted, and it sees the resource tree.
        assertEquals("系统管理", post("/zhoushan/resource/find", "", current).at("/data/0/name").asText());
    }
}
