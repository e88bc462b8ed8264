/*
 * Video version of FileEntityMapper. Rows are never removed, only marked with deleted = 1. Every
 * read and update here skips marked rows, so a removed video looks the same as a missing one.
 */
package com.quaroro.dao.mapper;

import com.quaroro.dao.FileEntityMapper;
import com.quaroro.entity.VideoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface VideoMapper extends FileEntityMapper<VideoEntity> {

    @Override
    @Select("SELECT * FROM tb_video WHERE deleted = 0 ORDER BY id DESC")
    List<VideoEntity> findAll();

    @Override
    @Select("SELECT * FROM tb_video WHERE id = #{id} AND deleted = 0")
    VideoEntity findById(Long id);

    @Override
    @Insert("INSERT INTO tb_video (name, url, deleted, create_time) VALUES (#{name}, #{url}, 0, NOW())")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(VideoEntity entity);

    /**
     * Both name and url are overwritten, null values included. A removed or unknown id changes 0
     * rows.
     */
    @Override
    @Update("UPDATE tb_video SET name = #{name}, url = #{url} WHERE id = #{id} AND deleted = 0")
    int update(VideoEntity entity);

    @Override
    @Update("UPDATE tb_video SET deleted = 1 WHERE id = #{id}")
    int remove(Long id);
}
