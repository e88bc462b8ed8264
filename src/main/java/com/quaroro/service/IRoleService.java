/*
 * Service contract for roles, the user-role links and the role-resource links, plus role and user
 * listings.
 */
package com.quaroro.service;

import com.quaroro.pojo.TbRole;
import com.quaroro.request.RequestBase;
import com.quaroro.respon.ResponRole;
import com.quaroro.respon.ResponUser;

import java.util.List;

public interface IRoleService {

    /** 新增角色，并回填 id */
    int save(TbRole role);

    /** 只更新不为空的字段 */
    int update(TbRole role);

    TbRole findById(Long id);

    int saveRoleUser(Long roleId, Long userId);

    /**
     * Takes a user id and removes every role of that user.
     */
    int deleteRoleUser(Long userId);

    int saveRoleResource(Long roleId, Long resourceId);

    /**
     * Removes every resource of the role at once.
     */
    int deleteRoleResource(Long roleId);

    List<String> findUserNameByRoleId(Long roleId);

    /** 分页的角色列表 */
    List<ResponRole> findRoleList(RequestBase bo);

    List<ResponUser> findUserListByRoleId(Long roleId);

    ResponRole findRoleById(Long id);
}
