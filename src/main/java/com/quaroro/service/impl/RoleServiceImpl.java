/*
 * Role service over RoleMapper: role CRUD, plus inserting and deleting role–user and role–resource
 * link rows. The role list is paged with PageHelper. The users of a role come from UserMapper's
 * general user list query, filtered by role id alone.
 */
package com.quaroro.service.impl;

import com.github.pagehelper.PageHelper;
import com.quaroro.dao.mapper.RoleMapper;
import com.quaroro.dao.mapper.UserMapper;
import com.quaroro.pojo.TbRole;
import com.quaroro.request.RequestBase;
import com.quaroro.request.RequestUser;
import com.quaroro.respon.ResponRole;
import com.quaroro.respon.ResponUser;
import com.quaroro.service.IRoleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleServiceImpl implements IRoleService {

    @Autowired
    private RoleMapper roleMapper;

    @Autowired
    private UserMapper userMapper;

    @Override
    public int save(TbRole role) {
        return roleMapper.insert(role);
    }

    @Override
    public int update(TbRole role) {
        return roleMapper.update(role);
    }

    @Override
    public TbRole findById(Long id) {
        return roleMapper.findRoleById(id);
    }

    @Override
    public int saveRoleUser(Long roleId, Long userId) {
        return roleMapper.insertRoleUser(roleId, userId);
    }

    @Override
    public int deleteRoleUser(Long userId) {
        // Deletes link rows by user id, not by role id.
        return roleMapper.deleteRoleUser(userId);
    }

    @Override
    public int saveRoleResource(Long roleId, Long resourceId) {
        return roleMapper.insertRoleResource(roleId, resourceId);
    }

    @Override
    public int deleteRoleResource(Long roleId) {
        // Deletes role–resource link rows by role id.
        return roleMapper.deleteRoleResource(roleId);
    }

    @Override
    public List<String> findUserNameByRoleId(Long roleId) {
        return roleMapper.findUserNameByRoleId(roleId);
    }

    @Override
    public List<ResponRole> findRoleList(RequestBase bo) {
        // startPage applies to the next query on this thread, which is findList.
        PageHelper.startPage(bo.getPageNum(), bo.getPageSize());
        return roleMapper.findList();
    }

    @Override
    public List<ResponUser> findUserListByRoleId(Long roleId) {
        // Only roleId is set, and no paging step runs, so this result is not paged.
        RequestUser bo = new RequestUser();
        bo.setRoleId(roleId);
        return userMapper.findList(bo);
    }

    @Override
    public ResponRole findRoleById(Long id) {
        return roleMapper.findRoleById(id);
    }
}
