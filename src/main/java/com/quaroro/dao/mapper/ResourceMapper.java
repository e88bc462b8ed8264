/*
 * Reads resource rows as flat lists ordered by sort, then id, for all resources, one user or one
 * role; the children lists stay empty here.
 */
package com.quaroro.dao.mapper;

import com.quaroro.dto.ResourceTree;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface ResourceMapper {

    @Select("SELECT * FROM tb_resource ORDER BY sort, id")
    List<ResourceTree> findAll();

    /**
     * DISTINCT stops a resource granted through two of the user's roles from appearing twice.
     */
    @Select("SELECT DISTINCT r.* FROM tb_resource r JOIN tb_role_resource rr ON rr.resource_id = r.id"
            + " JOIN tb_user_role ur ON ur.role_id = rr.role_id WHERE ur.user_id = #{userId} ORDER BY r.sort, r.id")
    List<ResourceTree> findByUserId(Long userId);

    @Select("SELECT r.* FROM tb_resource r JOIN tb_role_resource rr ON rr.resource_id = r.id"
            + " WHERE rr.role_id = #{roleId} ORDER BY r.sort, r.id")
    List<ResourceTree> findByRoleId(Long roleId);
}
