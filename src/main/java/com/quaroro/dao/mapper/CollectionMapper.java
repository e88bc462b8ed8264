/*
 * MyBatis mapper for collections and their time and type lookup tables. The filtering statements
 * use dynamic SQL: each condition is added only when its field is non-null (and, for name,
 * non-empty), and the where element drops the leading AND or leaves out WHERE entirely. The four
 * counter statements raise one column by one inside the database, so concurrent requests do not
 * overwrite each other's counts.
 */
package com.quaroro.dao.mapper;

import com.quaroro.dto.CollectionPageDto;
import com.quaroro.pojo.TbCollection;
import com.quaroro.request.RequestCollection;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface CollectionMapper {

    @Select("SELECT id, name FROM tb_collection_time ORDER BY id")
    List<Map<String, Object>> timeList();

    /**
     * With state null there is no WHERE clause and every type is returned.
     */
    @Select("<script>SELECT id, name, state FROM tb_collection_type"
            + "<where><if test='state != null'>state = #{state}</if></where> ORDER BY id</script>")
    List<Map<String, Object>> typeList(RequestCollection bo);

    /**
     * A null state becomes 0 and create_time is set by the database. The generated key is written
     * back into collection.id, so the caller can read it after the call.
     */
    @Insert("INSERT INTO tb_collection (name, time_id, type_id, dir_code, unity_url, img_url, description, state, create_time)"
            + " VALUES (#{name}, #{timeId}, #{typeId}, #{dirCode}, #{unityUrl}, #{imgUrl}, #{description}, IFNULL(#{state}, 0), NOW())")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(TbCollection collection);

    /**
     * Only non-null fields are written, and the set element removes the trailing comma. At least
     * one field besides id must be non-null, otherwise the statement has an empty SET clause.
     */
    @Update("<script>UPDATE tb_collection <set>"
            + "<if test='name != null'>name = #{name},</if>"
            + "<if test='timeId != null'>time_id = #{timeId},</if>"
            + "<if test='typeId != null'>type_id = #{typeId},</if>"
            + "<if test='dirCode != null'>dir_code = #{dirCode},</if>"
            + "<if test='unityUrl != null'>unity_url = #{unityUrl},</if>"
            + "<if test='imgUrl != null'>img_url = #{imgUrl},</if>"
            + "<if test='description != null'>description = #{description},</if>"
            + "<if test='state != null'>state = #{state},</if>"
            + "</set> WHERE id = #{id}</script>")
    int update(TbCollection collection);

    /**
     * Removes the row permanently, unlike the soft delete used for scenes and videos.
     */
    @Delete("DELETE FROM tb_collection WHERE id = #{id}")
    int deleteById(Long id);

    @Select("SELECT * FROM tb_collection WHERE id = #{id}")
    TbCollection findById(Long id);

    /**
     * pageNum and pageSize from the DTO are not used in this SQL, and the newest id comes first.
     * Example: name vase and state 0 give WHERE name LIKE '%vase%' AND state = 0, after the
     * leading AND is trimmed.
     */
    @Select("<script>SELECT * FROM tb_collection"
            + "<where><if test='name != null and name != \"\"'> AND name LIKE CONCAT('%', #{name}, '%')</if>"
            + "<if test='timeId != null'> AND time_id = #{timeId}</if>"
            + "<if test='typeId != null'> AND type_id = #{typeId}</if>"
            + "<if test='state != null'> AND state = #{state}</if></where> ORDER BY id DESC</script>")
    List<TbCollection> findList(CollectionPageDto dto);

    /** 展览方案 id 下名称含 name 的文物，两个条件都可缺省 */
    @Select("<script>SELECT * FROM tb_collection"
            + "<where><if test='id != null'> AND id IN (SELECT collection_id FROM tb_exhibition_collection WHERE exhibition_id = #{id})</if>"
            + "<if test='name != null and name != \"\"'> AND name LIKE CONCAT('%', #{name}, '%')</if></where> ORDER BY id</script>")
    List<TbCollection> search(RequestCollection bo);

    /**
     * Returns the number of rows changed, which is 0 when no collection has this id; the same
     * holds for the three counters below.
     */
    @Update("UPDATE tb_collection SET visit_num = visit_num + 1 WHERE id = #{id}")
    int addVisit(Long id);

    @Update("UPDATE tb_collection SET like_num = like_num + 1 WHERE id = #{id}")
    int addLikeNum(Long id);

    @Update("UPDATE tb_collection SET search_num = search_num + 1 WHERE id = #{id}")
    int addSearchNum(Long id);

    @Update("UPDATE tb_collection SET download_num = download_num + 1 WHERE id = #{id}")
    int addDownloadNum(Long id);
}
