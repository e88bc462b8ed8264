/*
 * Handles role administration over POST endpoints that take JSON bodies and return AjaxJson
 * results: creating or editing a role together with its resource links, listing roles in pages,
 * listing a role's users, switching a role's state, and loading one role with its resources. Each
 * endpoint delegates storage to IRoleService. findRoleById also asks IResourceService for the
 * role's resources. Both save and updateState call roleService.findUserNameByRoleId to refuse a
 * state change while users are still assigned to the role.
 */
package com.quaroro.controller;

import com.quaroro.aop.WebControllerLog;
import com.quaroro.pojo.TbRole;
import com.quaroro.request.RequestBase;
import com.quaroro.request.RequestRole;
import com.quaroro.respon.ResponRole;
import com.quaroro.service.IResourceService;
import com.quaroro.service.IRoleService;
import com.quaroro.service.IUserService;
import com.quaroro.util.AjaxJson;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色接口
 **/

@Controller
@RequestMapping(value = "/zhoushan/role")
@Api(tags = "sys-角色管理模块")
public class RoleController {

	private static final Logger log = LoggerFactory.getLogger(RoleController.class);

	@Autowired
	private IRoleService roleService;

	@Autowired
	private IResourceService resourceService;

	@Autowired
	private IUserService userService;

	/**
	 * 新增/修改角色
	 * @param param
	 * @return
	 */
	@PostMapping(value = "save")
	@ResponseBody
	@WebControllerLog(description = "角色管理-新增/修改角色")
	@ApiOperation(value = "新增/修改角色")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "roleName",value = "角色名称",dataType = "String"),
			@ApiImplicitParam(name = "resources",value = "资源id集合",dataType = "String"),
			@ApiImplicitParam(name = "id",value = "id",dataType = "String"),
			@ApiImplicitParam(name = "description",value = "角色描述",dataType = "String"),
			@ApiImplicitParam(name = "state",value = "状态,0：启用，1：禁用",dataType = "String"),
			@ApiImplicitParam(name = "roleKey",value = "角色key",dataType = "String")
	})
	public AjaxJson save(@RequestBody RequestRole param) {
		// Validation stops at the first failure: a blank name is rejected before the resource list
		// is looked at, and a null resource list fails, while an empty one passes.
		if(StringUtils.isBlank(param.getRoleName())){
			log.error("角色名称不能为空");
			return AjaxJson.failure("角色名称不能为空");
		}
		if(param.getResources() == null){
			log.error("权限不能为空");
			return AjaxJson.failure("权限不能为空");
		}
		TbRole roleEntity = null;
		int n = 0;
		// A null id means create. Any id means edit, and the role must already exist.
		if(param.getId() == null){
			roleEntity = new TbRole();
			BeanUtils.copyProperties(param,roleEntity);
			n = roleService.save(roleEntity);
		}else{
			roleEntity = roleService.findById(param.getId());
			if(roleEntity == null){
				return AjaxJson.failure("该角色不存在");
			}
			// The request is copied over the loaded entity, so its state value, not the stored
			// one, decides the check below.
			BeanUtils.copyProperties(param,roleEntity);
			//角色停用情况下,先修改状态
			if(Integer.valueOf(1).equals(roleEntity.getState()) && checkUseRole(roleEntity.getId())){
				return AjaxJson.failure("当前角色还有关联用户，请先处理用户角色");
			}

			n = roleService.update(roleEntity);
			// Every existing role-resource link is removed after the update, so the loop below
			// rebuilds the full set from the request rather than merging with old links.
			roleService.deleteRoleResource(param.getId());
		}
		// Resources were checked non-null above, so success here rests on n. Any non-negative
		// count, including 0, counts as success.
		if(n >= 0 && param.getResources() != null){
			for(long id:param.getResources()){
				// For a new role, the id used here is whatever roleService.save left on
				// roleEntity.
				roleService.saveRoleResource(roleEntity.getId(),id);
			}
			return AjaxJson.success();
		}
		return AjaxJson.failure("新增角色失败");
	}

	/**
	 * Returns true when at least one user name is linked to the role. A null or empty list gives
	 * false.
	 */
	private Boolean checkUseRole(Long id){
		List<String> list = roleService.findUserNameByRoleId(id);
		if(list != null &&  list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取角色列表
	 * @param bo
	 * @return
	 */
	@PostMapping(value = "list")
	@ResponseBody
	@WebControllerLog(description = "角色管理-获取角色列表")
	@ApiOperation(value = "获取角色列表")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "pageNum",value = "页码",dataType = "String"),
			@ApiImplicitParam(name = "pageSize",value = "每页数量",dataType = "String"),
	})

	public AjaxJson list(@RequestBody RequestBase bo) {
		List<ResponRole> list = roleService.findRoleList(bo);
		// PageInfo wraps the returned rows so that paging metadata is sent along with them.
		PageInfo<ResponRole> pageInfo = new PageInfo<>(list);
		return AjaxJson.success(pageInfo);
	}

	/**
	 * 通过角色id获取用户信息列表
	 * @param bo
	 * @return
	 */
	@PostMapping(value = "findUserListByRoleId")
	@ResponseBody
	@ApiOperation(value = "获取角色关联的用户列表")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "id",value = "角色id",dataType = "String")
	})
	public AjaxJson findUserListByRoleId(@RequestBody RequestRole bo) {
		return AjaxJson.success(roleService.findUserListByRoleId(bo.getId()));
	}

	/**
	 * 角色启用停用
	 * @param bo
	 * @return
	 */
	@PostMapping(value = "updateState")
	@ResponseBody
	@ApiOperation(value = "角色启用/停用")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "id",value = "角色id",dataType = "String"),
			@ApiImplicitParam(name = "state",value = "状态,0：启用，1：禁用",dataType = "String")
	})
	public AjaxJson updateState(@RequestBody RequestRole bo) {
		if(bo.getId() == null || bo.getState() == null){
			return AjaxJson.failure("id或者状态不能为空");
		}
		// The check runs for any requested state, so a role with linked users can be neither
		// disabled nor enabled through this endpoint.
		List<String> list = roleService.findUserNameByRoleId(bo.getId());
		if(list != null &&  list.size()>0){
			return AjaxJson.failure("当前角色还有关联用户，请先处理用户角色");
		}
		// A new TbRole carrying only id and state is passed to update, rather than a loaded one,
		// so the other role fields are not taken from this request.
		TbRole role = new TbRole();
		role.setId(bo.getId());
		role.setState(bo.getState());
		roleService.update(role);
		return AjaxJson.success();
	}
	/**
	 * 根据id获取角色详情
	 * @param bo
	 * @return
	 */
	@PostMapping(value = "findRoleById")
	@ResponseBody
	@ApiOperation(value = "根据id获取角色详情")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "id",value = "角色id",dataType = "String")
	})
	public AjaxJson findRoleById(@RequestBody RequestRole bo) {
		if(bo.getId() == null){
			return AjaxJson.failure("id不能为空");
		}
		ResponRole responRole  = roleService.findRoleById(bo.getId());
		if(responRole == null){
			return AjaxJson.failure("该角色不存在");
		}
		// The resource list is loaded separately and set on the detail object before returning. A
		// missing role fails before this lookup runs.
		responRole.setResources(resourceService.getResourcesAllByRolePermission(bo.getId()));
		return AjaxJson.success(responRole);
	}

}
