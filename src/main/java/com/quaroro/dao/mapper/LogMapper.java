/*
 * Stores work-log rows and lists them joined with the user table, so each row carries the
 * operator's name. Rows without a user keep a null name, but a name filter leaves them out.
 */
package com.quaroro.dao.mapper;

import com.quaroro.pojo.TbLog;
import com.quaroro.request.RequestLog;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;

public interface LogMapper {

    /**
     * The caller supplies createTime and may leave userId null; no generated key is written back.
     */
    @Insert("INSERT INTO tb_log (type, description, user_id, create_time) VALUES (#{type}, #{description}, #{userId}, #{createTime})")
    int insert(TbLog log);

    /** 最新的在前，可按类型、操作人用户名筛选 */
    @Select("<script>SELECT l.*, u.user_name FROM tb_log l LEFT JOIN tb_user u ON u.id = l.user_id"
            + "<where><if test='type != null and type != \"\"'> AND l.type = #{type}</if>"
            + "<if test='name != null and name != \"\"'> AND u.user_name LIKE CONCAT('%', #{name}, '%')</if></where>"
            + " ORDER BY l.id DESC</script>")
    List<TbLog> findList(RequestLog bo);
}
