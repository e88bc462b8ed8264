/*
 * Handles the user-management endpoints under /zhoushan/user. Each POST handler reads a
 * RequestUser JSON body and checks its required fields. It then loads the TbUser through
 * IUserService, changes it and writes it back, answering with AjaxJson success or a ResponEnum
 * failure code. Role links are kept in step through IRoleService on insert, update and delete.
 * Passwords are stored as PasswordUtils.encrypt output keyed by user name and the static salt, so
 * a stored hash only matches when the same user name is passed again. Avatar uploads are renamed,
 * confined to the upload.head folder and written through FileUtil.
 */
package com.quaroro.controller;

import com.quaroro.aop.WebControllerLog;
import com.quaroro.enums.ResponEnum;
import com.quaroro.pojo.TbRole;
import com.quaroro.pojo.TbUser;
import com.quaroro.request.RequestUser;
import com.quaroro.respon.ResponUser;
import com.quaroro.service.IRoleService;
import com.quaroro.service.IUserService;
import com.quaroro.util.AjaxJson;
import com.quaroro.util.FileUtil;
import com.quaroro.util.PasswordUtils;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/zhoushan/user")
@Api(tags = "sys-用户管理模块")
public class UserController {

    private static final Logger log = LoggerFactory.getLogger(UserController.class);

    @Autowired
    private IUserService userService;
    @Autowired
    private IRoleService roleService;

    /**
     * Folder that avatar files are written to, and the base that isWithinFolder confines upload
     * names to; read from the upload.head property.
     */
    @Value(value = "${upload.head}")
    private String userHead;


    @PostMapping("addUser")
    @ResponseBody
    @WebControllerLog(description = "用户管理-新增用户")
    @ApiOperation(value = "新增用户")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userName",value = "用户名",dataType = "String"),
            @ApiImplicitParam(name = "roleId",value = "角色id",dataType = "String"),
            @ApiImplicitParam(name = "phone",value = "手机号码",dataType = "String"),
            @ApiImplicitParam(name = "head",value = "头像连接地址",dataType = "String"),
            @ApiImplicitParam(name = "state", value = "状态,0：启用，1：禁用", dataType = "String"),
    })
    public AjaxJson addUser(@RequestBody RequestUser bo) {
        // userName, roleId, phone and state are required, with an empty string counting as missing
        // for the text fields; head is not checked.
        if(bo == null || StringUtils.isEmpty(bo.getUserName())
            || bo.getRoleId() == null || StringUtils.isEmpty(bo.getPhone())
                || bo.getState() == null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        // User names must be unique: an existing record with the same name stops the insert with
        // USER_EXIST.
        TbUser user = userService.findByUserName(bo.getUserName());
        if(user != null) {
            return AjaxJson.failure(ResponEnum.USER_EXIST.getCode(), ResponEnum.USER_EXIST.getMessage());
        }
        // The user is inserted before the role link is saved, because saveRoleUser is given
        // user.getId() read from this same object after the insert.
        user = new TbUser();
        // Copies same-named properties from the request, but the password is overwritten on the
        // next line, so a password sent in the body is never stored.
        BeanUtils.copyProperties(bo,user);
        // New accounts start with the fixed default password, hashed with the user name and static
        // salt; resetPassword uses the same default.
        user.setPassword(PasswordUtils.encrypt("123456", bo.getUserName(), PasswordUtils.getStaticSalt()));
        //1.新增用户
        userService.insert(user);
        //2.新增角色
        roleService.saveRoleUser(bo.getRoleId(),user.getId());
        return AjaxJson.success(user);
    }

    /**
     * Looks the user up by name rather than by the id in the body, so this call cannot rename a
     * user and the stored id is the one kept.
     */
    @PostMapping("updateUser")
    @ResponseBody
    @WebControllerLog(description = "用户管理-修改用户")
    @ApiOperation(value = "修改用户")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "id",dataType = "String"),
            @ApiImplicitParam(name = "userName",value = "用户名",dataType = "String"),
            @ApiImplicitParam(name = "roleId",value = "角色id",dataType = "String"),
            @ApiImplicitParam(name = "phone",value = "手机号码",dataType = "String"),
            @ApiImplicitParam(name = "head",value = "头像连接地址",dataType = "String"),
            @ApiImplicitParam(name = "state", value = "状态,0：启用，1：禁用", dataType = "String"),
    })
    public AjaxJson updateUser(@RequestBody RequestUser bo) {
        if(bo == null || StringUtils.isEmpty(bo.getUserName())
                || bo.getRoleId() == null || StringUtils.isEmpty(bo.getPhone())
                || bo.getState() == null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        TbUser user = userService.findByUserName(bo.getUserName());
        if(user == null) {
            return AjaxJson.failure(ResponEnum.USER_NOT_EXIST.getCode(), ResponEnum.USER_NOT_EXIST.getMessage());
        }
        // Puts the stored id into the request before copying, so copyProperties cannot overwrite
        // the record's id with a different or null value.
        bo.setId(user.getId());
        BeanUtils.copyProperties(bo,user);
        // An empty password field sets the password to null instead of keeping the loaded hash; a
        // non-empty one is hashed with the user name. How a null is written is left to
        // userService.update.
        user.setPassword(StringUtils.isEmpty(bo.getPassword()) ? null : PasswordUtils.encrypt(bo.getPassword(), bo.getUserName(), PasswordUtils.getStaticSalt()));
        //1.编辑用户
        userService.update(user);
        //2.角色管理
        roleService.deleteRoleUser(user.getId());
        // Old role links are deleted first and then the single new role is saved; swapping these
        // calls would delete the link just added.
        roleService.saveRoleUser(bo.getRoleId(),user.getId());
        return AjaxJson.success();
    }

    /**
     * Deletes by id only after confirming the record exists; the user row goes first, then its
     * role links.
     */
    @PostMapping("deleteUser")
    @ResponseBody
    @WebControllerLog(description = "用户管理-删除用户")
    @ApiOperation(value = "删除用户")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "id",dataType = "String"),
    })
    public AjaxJson deleteUser(@RequestBody RequestUser bo) {
        if(bo == null || bo.getId()== null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        TbUser user = userService.findById(bo.getId());
        if(user == null) {
            return AjaxJson.failure(ResponEnum.USER_NOT_EXIST.getCode(), ResponEnum.USER_NOT_EXIST.getMessage());
        }
        //1.删除用户
        userService.delete(user.getId());
        //2.删除角色
        roleService.deleteRoleUser(user.getId());
        return AjaxJson.success();
    }

    /**
     * Changes only state on the loaded record, so every other field, including the password hash,
     * is passed back to update as it was loaded.
     */
    @PostMapping("updateState")
    @ResponseBody
    @WebControllerLog(description = "用户管理-用户启用/停用")
    @ApiOperation(value = "用户启用/停用")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "id",dataType = "String"),
            @ApiImplicitParam(name = "state", value = "状态,0：启用，1：禁用", dataType = "String"),
    })
    public AjaxJson updateState(@RequestBody RequestUser bo) {
        if(bo == null || bo.getId() == null || bo.getState() == null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        TbUser user = userService.findById(bo.getId());
        if(user == null) {
            return AjaxJson.failure(ResponEnum.USER_NOT_EXIST.getCode(), ResponEnum.USER_NOT_EXIST.getMessage());
        }
        user.setState(bo.getState());
        userService.update(user);
        return AjaxJson.success();
    }

    @PostMapping("findById")
    @ResponseBody
    @ApiOperation(value = "通过id查找用户")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "id",dataType = "String"),
    })
    public AjaxJson findById(@RequestBody RequestUser bo) {
        if(bo == null || bo.getId()== null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        TbUser user = userService.findById(bo.getId());
        if(user == null) {
            return AjaxJson.failure(ResponEnum.USER_NOT_EXIST.getCode(), ResponEnum.USER_NOT_EXIST.getMessage());
        }
        // Blanks the password hash before returning, so the response never carries it.
        user.setPassword("");
        return AjaxJson.success(user);
    }

    @PostMapping("updatePassword")
    @ResponseBody
    @WebControllerLog(description = "用户管理-用户修改密码")
    @ApiOperation(value = "用户修改密码")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "id",dataType = "String"),
            @ApiImplicitParam(name = "repeatPassword",value = "重复新密码",dataType = "String"),
            @ApiImplicitParam(name = "newPassword",value = "新密码",dataType = "String"),
            @ApiImplicitParam(name = "password",value = "当前密码",dataType = "String"),
    })
    public AjaxJson updatePassword(@RequestBody RequestUser bo) {
        if(bo == null || bo.getId() == null || StringUtils.isEmpty(bo.getPassword())
                || StringUtils.isEmpty(bo.getRepeatPassword()) || StringUtils.isEmpty(bo.getNewPassword())) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }

        // The new and repeated passwords must match exactly before any lookup happens; a mismatch
        // returns PASSWORD_INCONSISTENCY.
        if(!bo.getRepeatPassword().equals(bo.getNewPassword())){
            return AjaxJson.failure(ResponEnum.PASSWORD_INCONSISTENCY.getCode(), ResponEnum.PASSWORD_INCONSISTENCY.getMessage());
        }

        TbUser user = userService.findById(bo.getId());
        if(user == null) {
            return AjaxJson.failure(ResponEnum.USER_NOT_EXIST.getCode(), ResponEnum.USER_NOT_EXIST.getMessage());
        }

        // The current password is re-hashed with the stored user name, not anything from the
        // request, and compared to the stored hash. If they differ, PASSWORD_ERROR is returned and
        // nothing is updated.
        String encryptPwd = PasswordUtils.encrypt(bo.getPassword(), user.getUserName(), PasswordUtils.getStaticSalt());
        if(!encryptPwd.equals(user.getPassword())) {
            return AjaxJson.failure(ResponEnum.PASSWORD_ERROR.getCode(), ResponEnum.PASSWORD_ERROR.getMessage());
        }
        user.setPassword(PasswordUtils.encrypt(bo.getNewPassword(), user.getUserName(), PasswordUtils.getStaticSalt()));
        userService.update(user);
        return AjaxJson.success();
    }

    /**
     * Sets the password back to the same fixed default as addUser, hashed with the stored user
     * name; no current password is needed.
     */
    @PostMapping("resetPassword")
    @ResponseBody
    @WebControllerLog(description = "用户管理-用户重置密码")
    @ApiOperation(value = "用户重置密码")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id",value = "id",dataType = "String"),
    })
    public AjaxJson resetPassword(@RequestBody RequestUser bo) {
        if(bo == null || bo.getId()== null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        TbUser user = userService.findById(bo.getId());
        if(user == null) {
            return AjaxJson.failure(ResponEnum.USER_NOT_EXIST.getCode(), ResponEnum.USER_NOT_EXIST.getMessage());
        }
        user.setPassword(PasswordUtils.encrypt("123456", user.getUserName(), PasswordUtils.getStaticSalt()));
        userService.update(user);
        return AjaxJson.success();
    }

    @PostMapping("list")
    @ResponseBody
    @WebControllerLog(description = "用户管理-获取用户列表")
    @ApiOperation(value = "获取用户列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "status", value = "状态,0：启用，1：禁用", dataType = "String"),
            @ApiImplicitParam(name = "userName", value = "用户名", dataType = "String"),
            @ApiImplicitParam(name = "pageNum", value = "页码", dataType = "String"),
            @ApiImplicitParam(name = "pageSize", value = "每页数量", dataType = "String"),
    })
    public AjaxJson list(@RequestBody RequestUser bo) {
        // The whole request body is the service's filter and paging input; PageInfo then wraps the
        // returned list with page counts and totals for the response.
        List<ResponUser> list = userService.findUserList(bo);
        PageInfo<ResponUser> pageInfo = new PageInfo<>(list);
        return AjaxJson.success(pageInfo);
    }

    @PostMapping("roleList")
    @ResponseBody
    @ApiOperation(value = "获取所有角色")
    public AjaxJson roleList() {
        // Takes no input and returns the role list from userService.roleList as is.
        List<TbRole> list = userService.roleList();
        return AjaxJson.success(list);
    }

    /**
     * 上传文件
     */
    @RequestMapping("/uploadHead")
    @ResponseBody
    @WebControllerLog(description = "用户管理-用户上传头像")
    @ApiOperation(value = "用户上传头像")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "file",value = "文件流",dataType = "String"),
    })
    public AjaxJson upload(@RequestParam(value = "filename", defaultValue = "") String name,
                           @RequestParam("file") MultipartFile file) {
        // file is required; the optional filename parameter, when non-empty, replaces the client's
        // original file name.
        if (file == null) {
            return AjaxJson.failure("参数不能为空");
        }
        // The current millisecond time and an underscore prefix every stored name, e.g.
        // 12345_avatar.png, so uploads of one name in different milliseconds get different files.
        String fileName = System.currentTimeMillis() + "_";
        if (StringUtils.isNotEmpty(name)) {
            fileName += name;
        } else {
            fileName += file.getOriginalFilename();
        }
        log.info("图片地址："+fileName);
        // The name is checked against the upload folder before any disk write, since both the
        // filename parameter and the original file name come from the client.
        if (!isWithinFolder(userHead, fileName)) {
            return AjaxJson.failure("上传图片失败");
        }
        // isImage is checked first and short-circuits, so upload runs only for names FileUtil
        // accepts as images; either false gives the same failure message.
        boolean flag = FileUtil.isImage(fileName) && FileUtil.upload(file, userHead, fileName);
        if(!flag) {
            return AjaxJson.failure("上传图片失败");
        }
        // Returns the public path under /head/, not the disk path in userHead.
        return AjaxJson.success("/head/" + fileName);
    }

    /**
     * Rejects absolute or rooted names and any '..' segment, then resolves the name against the
     * absolute, normalized folder and requires the result to stay under it. For example '5_a.png'
     * becomes base/5_a.png and passes, while '../x.png' fails in the segment loop. A null folder
     * means the working directory; a name the platform cannot parse throws InvalidPathException
     * and is rejected.
     */
    private static boolean isWithinFolder(String folder, String fileName) {
        try {
            Path relative = Paths.get(fileName);
            if (relative.isAbsolute() || relative.getRoot() != null) {
                return false;
            }
            // Segments are compared whole, so a name like '5_..x.png' is allowed and only a
            // standalone '..' segment is refused.
            for (Path part : relative) {
                if ("..".equals(part.toString())) {
                    return false;
                }
            }
            Path base = Paths.get(folder == null ? "" : folder).toAbsolutePath().normalize();
            return base.resolve(relative).normalize().startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }
}
