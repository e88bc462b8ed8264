/*
 * MyBatis mapper for exhibitions, their types and their links to collections. The shared
 * SELECT_RESPON prefix joins the type name, formats create_time as text, and ends in a space so a
 * WHERE clause can be appended directly. Links are rows in tb_exhibition_collection, read back
 * either as bare link rows or as full collection rows.
 */
package com.quaroro.dao.mapper;

import com.quaroro.pojo.TbCollection;
import com.quaroro.pojo.TbExhibition;
import com.quaroro.pojo.TbExhibitionCollection;
import com.quaroro.respon.ResponExhibition;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface ExhibitionMapper {

    /** 展览方案连同类别名称，create_time 以 UTC 文本给出 */
    String SELECT_RESPON = "SELECT e.id, e.name, e.type_id, t.name AS type_name, e.equipment_id, e.web_url, e.state, e.open_num,"
            + " DATE_FORMAT(e.create_time, '%Y-%m-%d %H:%i:%s') AS create_time"
            + " FROM tb_exhibition e LEFT JOIN tb_exhibition_type t ON t.id = e.type_id ";

    /**
     * Unlike the collection insert, state and createTime are stored exactly as given, with no
     * default. The generated id is written back into exhibition.id.
     */
    @Insert("INSERT INTO tb_exhibition (name, type_id, equipment_id, web_url, state, create_time)"
            + " VALUES (#{name}, #{typeId}, #{equipmentId}, #{webUrl}, #{state}, #{createTime})")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(TbExhibition exhibition);

    /**
     * Only non-null fields are written; at least one field besides id must be set, or the SET
     * clause is empty.
     */
    @Update("<script>UPDATE tb_exhibition <set>"
            + "<if test='name != null'>name = #{name},</if>"
            + "<if test='typeId != null'>type_id = #{typeId},</if>"
            + "<if test='equipmentId != null'>equipment_id = #{equipmentId},</if>"
            + "<if test='webUrl != null'>web_url = #{webUrl},</if>"
            + "<if test='state != null'>state = #{state},</if>"
            + "<if test='createTime != null'>create_time = #{createTime},</if>"
            + "</set> WHERE id = #{id}</script>")
    int update(TbExhibition exhibition);

    @Delete("DELETE FROM tb_exhibition WHERE id = #{id}")
    int delete(Long id);

    @Select("SELECT * FROM tb_exhibition WHERE id = #{id}")
    TbExhibition findById(Long id);

    @Select("<script>" + SELECT_RESPON
            + "<where><if test='name != null and name != \"\"'>e.name LIKE CONCAT('%', #{name}, '%')</if></where> ORDER BY e.id DESC</script>")
    List<ResponExhibition> findList(@Param("name") String name);

    /**
     * Returns null when no exhibition has this id; a missing type row only leaves typeName null,
     * because of the LEFT JOIN.
     */
    @Select(SELECT_RESPON + "WHERE e.id = #{id}")
    ResponExhibition findResponById(Long id);

    /**
     * Only enabled exhibitions (state 0) match. If several on one device do, the highest id wins:
     * ids 4 and 9, both enabled on a device, return 9.
     */
    @Select(SELECT_RESPON + "WHERE e.equipment_id = #{equipmentId} AND e.state = 0 ORDER BY e.id DESC LIMIT 1")
    ResponExhibition findByEquipmentId(String equipmentId);

    @Update("UPDATE tb_exhibition SET open_num = open_num + 1 WHERE id = #{id}")
    int addOpenNum(Long id);

    @Select("SELECT id, name FROM tb_exhibition_type ORDER BY id")
    List<Map<String, Object>> typeList();

    @Insert("INSERT INTO tb_exhibition_collection (exhibition_id, collection_id) VALUES (#{exhibitionId}, #{collectionId})")
    int insertExhibitionCollection(TbExhibitionCollection exhibitionCollection);

    /**
     * Removes every link of the exhibition at once, so replacing its collections means calling
     * this and then inserting each link again.
     */
    @Delete("DELETE FROM tb_exhibition_collection WHERE exhibition_id = #{exhibitionId}")
    int deleteExhibitionCollection(Long exhibitionId);

    /**
     * Each link row becomes a ResponExhibition whose id is the exhibition id and whose
     * collectionId is the linked collection; the other fields stay empty.
     */
    @Select("SELECT exhibition_id AS id, collection_id FROM tb_exhibition_collection WHERE exhibition_id = #{exhibitionId}")
    List<ResponExhibition> findExhibitionCollection(Long exhibitionId);

    /**
     * Returns full collection rows for the exhibition, ordered by collection id. An exhibition
     * with no links gives an empty list.
     */
    @Select("SELECT c.* FROM tb_collection c JOIN tb_exhibition_collection ec ON ec.collection_id = c.id"
            + " WHERE ec.exhibition_id = #{exhibitionId} ORDER BY c.id")
    List<TbCollection> findCollectionByExhibition(Long exhibitionId);
}
