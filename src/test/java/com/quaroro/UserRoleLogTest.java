/*
 * Covers the user, role, resource and work-log endpoints with the admin token. addUser creates a
 * user and fails the test at once on any code other than 200, returning the new id. login(...) is
 * then used to prove a user can sign in with a given password. The role test ties users and roles
 * together: a role held by a user cannot be disabled until that user is deleted.
 */
package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class UserRoleLogTest extends ApiTestBase {

    private long addUser(String token, String name, long roleId) {
        // state 0 makes the user active, and the raw response becomes the failure message when the
        // code is not 200.
        JsonNode json = post("/zhoushan/user/addUser", "{\"userName\":\"" + name + "\",\"roleId\":" + roleId + ",\"phone\":\"139\",\"state\":0}", token);
        assertEquals(200, json.get("code").asInt(), json.toString());
        return json.at("/data/id").asLong();
    }

    @Test
    void manageUsers() {
        String token = adminToken();
        String name = unique("user");
        long id = addUser(token, name, 1);
        // updateUser finds the user by userName, with no id, and is sent an empty password.
        assertEquals(200, post("/zhoushan/user/updateUser", "{\"userName\":\"" + name + "\",\"roleId\":1,\"phone\":\"188\",\"state\":0,\"password\":\"\"}", token).get("code").asInt());
        JsonNode found = post("/zhoushan/user/findById", "{\"id\":" + id + "}", token).get("data");
        assertEquals("188", found.get("phone").asText());
        // findById answers the password field as an empty string.
        assertEquals("", found.get("password").asText());
        // Login with 123456 still works after the update, so an empty password in updateUser
        // leaves the password unchanged.
        login(name, "123456");
        // After state 1, the list filtered by state 1 holds the user and the state 0 filter holds
        // none.
        post("/zhoushan/user/updateState", "{\"id\":" + id + ",\"state\":1}", token);
        JsonNode page = post("/zhoushan/user/list", "{\"userName\":\"" + name + "\",\"state\":1,\"pageNum\":1,\"pageSize\":10}", token).get("data");
        assertEquals(1, page.get("total").asInt());
        // roleId 1 is answered as the role name shown here.
        assertEquals("超级管理员", page.at("/list/0/roleName").asText());
        assertEquals(0, post("/zhoushan/user/list", "{\"userName\":\"" + name + "\",\"state\":0}", token).at("/data/total").asInt());
        assertEquals(200, post("/zhoushan/user/deleteUser", "{\"id\":" + id + "}", token).get("code").asInt());
        assertEquals("admin", post("/zhoushan/user/roleList", "", token).at("/data/0/roleKey").asText());
        // 各个拒绝分支
        assertEquals(1001, post("/zhoushan/user/addUser", "{\"userName\":\"x\"}", token).get("code").asInt());
        // Reusing an existing user name answers 1003.
        assertEquals(1003, post("/zhoushan/user/addUser", "{\"userName\":\"admin\",\"roleId\":1,\"phone\":\"1\",\"state\":0}", token).get("code").asInt());
        // After delete, both updateUser and findById for this user answer 1002.
        assertEquals(1002, post("/zhoushan/user/updateUser", "{\"userName\":\"" + name + "\",\"roleId\":1,\"phone\":\"1\",\"state\":0}", token).get("code").asInt());
        assertEquals(1002, post("/zhoushan/user/findById", "{\"id\":" + id + "}", token).get("code").asInt());
    }

    @Test
    void changeAndResetPassword() {
        String token = adminToken();
        String name = unique("pwd");
        long id = addUser(token, name, 1);
        // The first %s is the current password and the second is repeatPassword, while newPassword
        // is fixed to abc.
        String change = "{\"id\":" + id + ",\"password\":\"%s\",\"newPassword\":\"abc\",\"repeatPassword\":\"%s\"}";
        // A repeat that differs from newPassword answers 1005, a wrong current password answers
        // 1004, and matching values answer 200.
        assertEquals(1005, post("/zhoushan/user/updatePassword", String.format(change, "123456", "abd"), token).get("code").asInt());
        assertEquals(1004, post("/zhoushan/user/updatePassword", String.format(change, "wrong", "abc"), token).get("code").asInt());
        assertEquals(200, post("/zhoushan/user/updatePassword", String.format(change, "123456", "abc"), token).get("code").asInt());
        login(name, "abc");
        // resetPassword sets the password back to 123456, which the next login proves.
        post("/zhoushan/user/resetPassword", "{\"id\":" + id + "}", token);
        login(name, "123456");
    }

    @Test
    void avatarUploadIsServed() {
        String token = adminToken();
        byte[] bytes = "avatar".getBytes(StandardCharsets.UTF_8);
        String path = upload("/zhoushan/user/uploadHead", "me.png", bytes, token).get("data").asText();
        assertArrayEquals(bytes, rest.getForObject(path, byte[].class));
        // A filename field that climbs out of the folder is refused with 500, and so is an upload
        // with a .html name.
        assertEquals(500, upload("/zhoushan/user/uploadHead", "me.png", bytes, token, "filename", "../../x.png").get("code").asInt());
        assertEquals(500, upload("/zhoushan/user/uploadHead", "me.html", bytes, token).get("code").asInt());
    }

    @Test
    void manageRoles() {
        String token = adminToken();
        // The template takes the role name, the resource ids and an extra-field suffix, which is
        // left empty when creating.
        String role = "{\"roleName\":\"%s\",\"roleKey\":\"editor\",\"state\":0,\"resources\":[%s]%s}";
        String name = unique("role");
        assertEquals(200, post("/zhoushan/role/save", String.format(role, name, "5,6", ""), token).get("code").asInt());
        JsonNode list = post("/zhoushan/role/list", "{\"pageNum\":1,\"pageSize\":1000}", token).at("/data/list");
        // The new role is taken as the last entry of a page of up to 1000 roles.
        long id = list.get(list.size() - 1).get("id").asLong();
        String edit = "{\"id\":" + id + ",\"roleName\":\"" + name + "\",\"resources\":[1,2]}";
        assertEquals(200, post("/zhoushan/role/save", edit, token).get("code").asInt());
        // Saving resources 1 and 2 comes back as a single top-level node with the child shown, so
        // the ids are answered as a nested tree.
        JsonNode detail = post("/zhoushan/role/findRoleById", "{\"id\":" + id + "}", token).get("data");
        assertEquals(1, detail.get("resources").size());
        assertEquals("用户管理", detail.at("/resources/0/children/0/name").asText());
        long userId = addUser(token, unique("member"), id);
        assertEquals(userId, post("/zhoushan/role/findUserListByRoleId", "{\"id\":" + id + "}", token).at("/data/0/id").asLong());
        // Disabling a role while a user holds it answers 500. After that user is deleted, the same
        // call answers 200 and the role's state becomes 1.
        assertEquals(500, post("/zhoushan/role/updateState", "{\"id\":" + id + ",\"state\":1}", token).get("code").asInt());
        post("/zhoushan/user/deleteUser", "{\"id\":" + userId + "}", token);
        assertEquals(200, post("/zhoushan/role/updateState", "{\"id\":" + id + ",\"state\":1}", token).get("code").asInt());
        assertEquals(1, post("/zhoushan/role/findRoleById", "{\"id\":" + id + "}", token).at("/data/state").asInt());
    }

    @Test
    void resourceTreeNestsChildren() {
        JsonNode tree = post("/zhoushan/resource/find", "", adminToken()).get("data");
        // The tree has five roots, and the first root has three children.
        assertEquals(5, tree.size());
        assertEquals(3, tree.at("/0/children").size());
    }

    @Test
    void workLogHoldsAnnotatedCallsNewestFirst() {
        String token = adminToken();
        // The user list call is logged, so the log page filtered by admin shows it first with its
        // description and the earlier login from adminToken() second.
        post("/zhoushan/user/list", "{}", token);
        JsonNode first = post("/zhoushan/log/list", "{\"name\":\"admin\",\"pageNum\":1,\"pageSize\":2}", token).at("/data/list");
        assertEquals("用户管理-获取用户列表", first.at("/0/description").asText());
        assertEquals("admin", first.at("/0/userName").asText());
        assertEquals("登陆", first.at("/1/type").asText());
    }
}
