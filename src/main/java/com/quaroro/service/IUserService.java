/*
 * Service contract for user lookup, edits and listing, and for a user's roles.
 */
package com.quaroro.service;

import com.quaroro.pojo.TbRole;
import com.quaroro.pojo.TbUser;
import com.quaroro.request.RequestUser;
import com.quaroro.respon.ResponUser;

import java.util.List;
import java.util.Set;

public interface IUserService {

    /**
     * Looks a user up by exact user name.
     */
    TbUser findByUserName(String userName);

    TbUser findById(Long id);

    /** 新增用户，并回填 id */
    int insert(TbUser user);

    /** 只更新不为空的字段 */
    int update(TbUser user);

    int delete(Long id);

    /** 分页的用户列表，可按 state、userName 筛选 */
    List<ResponUser> findUserList(RequestUser bo);

    /** 用户的角色 key */
    List<String> findRoleByUserId(Long userId);

    /** 用户的角色 id */
    Set<Long> findUserRoleByUserId(Long userId);

    /**
     * Returns every role.
     */
    List<TbRole> roleList();
}
