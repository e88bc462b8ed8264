/*
 * MyBatis mapper for roles and for the two link tables that tie roles to users and to resources.
 * Links are written one pair at a time and removed in bulk. Changing a user's roles or a role's
 * resources is therefore a delete followed by fresh inserts.
 */
package com.quaroro.dao.mapper;

import com.quaroro.pojo.TbRole;
import com.quaroro.respon.ResponRole;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface RoleMapper {

    /**
     * A null state becomes 0, create_time comes from the database, and the new id is written back
     * into role.id.
     */
    @Insert("INSERT INTO tb_role (role_name, role_key, description, state, create_time)"
            + " VALUES (#{roleName}, #{roleKey}, #{description}, IFNULL(#{state}, 0), NOW())")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(TbRole role);

    @Update("<script>UPDATE tb_role <set>"
            + "<if test='roleName != null'>role_name = #{roleName},</if>"
            + "<if test='roleKey != null'>role_key = #{roleKey},</if>"
            + "<if test='description != null'>description = #{description},</if>"
            + "<if test='state != null'>state = #{state},</if>"
            + "</set> WHERE id = #{id}</script>")
    int update(TbRole role);

    /**
     * Only role columns are selected, so the resources list of the returned ResponRole stays null.
     */
    @Select("SELECT * FROM tb_role WHERE id = #{id}")
    ResponRole findRoleById(Long id);

    @Select("SELECT * FROM tb_role ORDER BY id")
    List<TbRole> findAll();

    @Select("SELECT * FROM tb_role ORDER BY id")
    List<ResponRole> findList();

    @Insert("INSERT INTO tb_user_role (role_id, user_id) VALUES (#{roleId}, #{userId})")
    int insertRoleUser(@Param("roleId") Long roleId, @Param("userId") Long userId);

    /**
     * Removes every role of the user, not a single link.
     */
    @Delete("DELETE FROM tb_user_role WHERE user_id = #{userId}")
    int deleteRoleUser(Long userId);

    @Insert("INSERT INTO tb_role_resource (role_id, resource_id) VALUES (#{roleId}, #{resourceId})")
    int insertRoleResource(@Param("roleId") Long roleId, @Param("resourceId") Long resourceId);

    @Delete("DELETE FROM tb_role_resource WHERE role_id = #{roleId}")
    int deleteRoleResource(Long roleId);

    /**
     * Returns one name per user linked to the role; a role with no users gives an empty list.
     */
    @Select("SELECT u.user_name FROM tb_user u JOIN tb_user_role ur ON ur.user_id = u.id WHERE ur.role_id = #{roleId}")
    List<String> findUserNameByRoleId(Long roleId);
}
