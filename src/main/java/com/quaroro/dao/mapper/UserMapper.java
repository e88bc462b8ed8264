/*
 * MyBatis mapper for users and their role links. Reads by id or name return the full row,
 * including the password, while the list query leaves the password out. Because the list joins
 * roles with LEFT JOIN, a user with two roles appears in two rows, and a user with none appears
 * once with null role fields.
 */
package com.quaroro.dao.mapper;

import com.quaroro.pojo.TbUser;
import com.quaroro.request.RequestUser;
import com.quaroro.respon.ResponUser;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface UserMapper {

    /**
     * Matches user_name exactly; returns null when no user has that name.
     */
    @Select("SELECT * FROM tb_user WHERE user_name = #{userName}")
    TbUser findByUserName(String userName);

    @Select("SELECT * FROM tb_user WHERE id = #{id}")
    TbUser findById(Long id);

    /**
     * state is stored as given, with no default, and the new id is written back into user.id.
     */
    @Insert("INSERT INTO tb_user (user_name, password, phone, head, state, create_time)"
            + " VALUES (#{userName}, #{password}, #{phone}, #{head}, #{state}, NOW())")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(TbUser user);

    /**
     * Only non-null fields are written; at least one field besides id must be set.
     */
    @Update("<script>UPDATE tb_user <set>"
            + "<if test='userName != null'>user_name = #{userName},</if>"
            + "<if test='password != null'>password = #{password},</if>"
            + "<if test='phone != null'>phone = #{phone},</if>"
            + "<if test='head != null'>head = #{head},</if>"
            + "<if test='state != null'>state = #{state},</if>"
            + "</set> WHERE id = #{id}</script>")
    int update(TbUser user);

    @Delete("DELETE FROM tb_user WHERE id = #{id}")
    int delete(Long id);

    /** 用户列表（不含密码），可按状态、用户名、角色筛选 */
    @Select("<script>SELECT u.id, u.user_name, u.phone, u.head, u.state, u.create_time, r.id AS role_id, r.role_name"
            + " FROM tb_user u LEFT JOIN tb_user_role ur ON ur.user_id = u.id LEFT JOIN tb_role r ON r.id = ur.role_id"
            + "<where><if test='state != null'> AND u.state = #{state}</if>"
            + "<if test='userName != null and userName != \"\"'> AND u.user_name LIKE CONCAT('%', #{userName}, '%')</if>"
            + "<if test='roleId != null'> AND ur.role_id = #{roleId}</if></where> ORDER BY u.id</script>")
    List<ResponUser> findList(RequestUser bo);

    /**
     * Returns the role_key of each role the user has; a user without roles gives an empty list.
     */
    @Select("SELECT r.role_key FROM tb_role r JOIN tb_user_role ur ON ur.role_id = r.id WHERE ur.user_id = #{userId}")
    List<String> findRoleKeys(Long userId);

    /**
     * As a Set, repeated role ids collapse into one.
     */
    @Select("SELECT role_id FROM tb_user_role WHERE user_id = #{userId}")
    Set<Long> findRoleIds(Long userId);
}
