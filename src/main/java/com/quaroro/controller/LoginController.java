/*
 * Handles login at the root path. It validates the user name and password, checks the account, and
 * builds a JWT carrying the user's name, id and roles. It then caches that token in Redis under
 * the user name, records a login entry through ILogService, and returns the user, token, menu tree
 * and roles together. Each check returns a failure before any token, cache entry or log is
 * produced, so a failed attempt leaves nothing in Redis or the log table.
 */
package com.quaroro.controller;

import com.quaroro.dto.ResourceTree;
import com.quaroro.enums.ResponEnum;
import com.quaroro.pojo.TbLog;
import com.quaroro.pojo.TbUser;
import com.quaroro.request.RequestUser;
import com.quaroro.service.ILogService;
import com.quaroro.service.IResourceService;
import com.quaroro.service.IUserService;
import com.quaroro.shiro.JwtUtil2;
import com.quaroro.util.AjaxJson;
import com.quaroro.util.PasswordUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(tags = {"sys-登陆模块"})
public class LoginController {
    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    @Autowired
    private IUserService userService;

    @Autowired
    private IResourceService resourceService;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private ILogService logService;

    @PostMapping(value = "login")
    @ResponseBody
    @ApiOperation(value = "登陆1")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userName", value = "用户名", dataType = "String"),
            @ApiImplicitParam(name = "password", value = "密码", dataType = "String")
    })
    public AjaxJson login(@RequestBody RequestUser bo) {
        log.info("RequestUser: {}", bo.getUserName());
        if (bo == null || StringUtils.isEmpty(bo.getUserName()) || StringUtils.isEmpty(bo.getPassword())) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        // 用户是否存在
        TbUser user = userService.findByUserName(bo.getUserName());
        if (user == null) {
            return AjaxJson.failure(ResponEnum.USER_NOT_EXIST.getCode(), ResponEnum.USER_NOT_EXIST.getMessage());
        }
        // 密码是否正确
        String encryptPwd = PasswordUtils.encrypt(bo.getPassword(), bo.getUserName(), PasswordUtils.getStaticSalt());
        if (!encryptPwd.equals(user.getPassword())) {
            return AjaxJson.failure(ResponEnum.PASSWORD_ERROR.getCode(), ResponEnum.PASSWORD_ERROR.getMessage());
        }
        // Only state 0 may log in; any other value answers USER_STOP_USING even when the password
        // is correct.
        if (user.getState() != 0) {
            log.error("账号已停用： {}", user.getUserName());
            return AjaxJson.failure(ResponEnum.USER_STOP_USING.getCode(), ResponEnum.USER_STOP_USING.getMessage());
        }
        // 获取菜单列表
        List<ResourceTree> resourcesTreeByUserPermission = resourceService.getResourcesAllByUserPermission(user);
        // 获取角色列表
        List<String> roles = userService.findRoleByUserId(user.getId());
        // 生成token
        HashMap<String, Object> tokenMap = new HashMap<>();
        tokenMap.put("userName", user.getUserName());
        tokenMap.put("id", user.getId());
        tokenMap.put("role", roles);
        // The claims map holds userName, id and the role list; the same roles are also returned in
        // the body.
        String token = JwtUtil2.createJWT(-1L, tokenMap);
        HashMap<String, Object> result = new HashMap<>();
        result.put("user", user);
        result.put("token", token);
        result.put("permission", resourcesTreeByUserPermission);
        result.put("role", roles);
        // set overwrites any earlier value for the key, so each login replaces the user's
        // previously cached token, and the new entry expires after 23 hours.
        redisTemplate.opsForValue().set(user.getUserName(), token, 23, TimeUnit.HOURS);

        //登陆日志
        TbLog logEntity=new TbLog();
        logEntity.setCreateTime(new Date());
        logEntity.setType("登陆");
        logEntity.setDescription("登陆系统");
        logEntity.setUserId(user.getId());
        logService.save(logEntity);


        return AjaxJson.success(result);
    }


}
