/*
 * User service: lookups, writes and deletion go straight to UserMapper, and the user list is paged
 * with PageHelper. Role data comes back as the user's role keys, the user's role ids, or the full
 * role list from RoleMapper.
 */
package com.quaroro.service.impl;

import com.github.pagehelper.PageHelper;
import com.quaroro.dao.mapper.RoleMapper;
import com.quaroro.dao.mapper.UserMapper;
import com.quaroro.pojo.TbRole;
import com.quaroro.pojo.TbUser;
import com.quaroro.request.RequestUser;
import com.quaroro.respon.ResponUser;
import com.quaroro.service.IUserService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements IUserService {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private RoleMapper roleMapper;

    @Override
    public TbUser findByUserName(String userName) {
        return userMapper.findByUserName(userName);
    }

    @Override
    public TbUser findById(Long id) {
        return userMapper.findById(id);
    }

    @Override
    public int insert(TbUser user) {
        return userMapper.insert(user);
    }

    @Override
    public int update(TbUser user) {
        return userMapper.update(user);
    }

    @Override
    public int delete(Long id) {
        return userMapper.delete(id);
    }

    @Override
    public List<ResponUser> findUserList(RequestUser bo) {
        // startPage must sit right before findList, the next query on this thread, which it
        // limits.
        PageHelper.startPage(bo.getPageNum(), bo.getPageSize());
        return userMapper.findList(bo);
    }

    @Override
    public List<String> findRoleByUserId(Long userId) {
        // Returns the user's role keys as strings. findUserRoleByUserId returns the role ids as a
        // set instead, so duplicate ids collapse.
        return userMapper.findRoleKeys(userId);
    }

    @Override
    public Set<Long> findUserRoleByUserId(Long userId) {
        return userMapper.findRoleIds(userId);
    }

    @Override
    public List<TbRole> roleList() {
        return roleMapper.findAll();
    }
}
