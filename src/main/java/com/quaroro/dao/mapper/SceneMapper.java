/*
 * Scene version of FileEntityMapper. Rows are never removed, only marked with deleted = 1. Every
 * read and update here skips marked rows, so a removed scene looks the same as a missing one.
 */
package com.quaroro.dao.mapper;

import com.quaroro.dao.FileEntityMapper;
import com.quaroro.entity.SceneEntity;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface SceneMapper extends FileEntityMapper<SceneEntity> {

    @Override
    @Select("SELECT * FROM tb_scene WHERE deleted = 0 ORDER BY id DESC")
    List<SceneEntity> findAll();

    @Override
    @Select("SELECT * FROM tb_scene WHERE id = #{id} AND deleted = 0")
    SceneEntity findById(Long id);

    @Override
    @Insert("INSERT INTO tb_scene (name, url, deleted, create_time) VALUES (#{name}, #{url}, 0, NOW())")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(SceneEntity entity);

    /**
     * Both name and url are overwritten, null values included. A removed or unknown id changes 0
     * rows.
     */
    @Override
    @Update("UPDATE tb_scene SET name = #{name}, url = #{url} WHERE id = #{id} AND deleted = 0")
    int update(SceneEntity entity);

    @Override
    @Update("UPDATE tb_scene SET deleted = 1 WHERE id = #{id}")
    int remove(Long id);
}
