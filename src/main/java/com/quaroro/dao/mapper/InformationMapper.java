/*
 * Reads every information item, newest id first, with no paging or filter. The database formats
 * the three times as text in the form yyyy-MM-dd HH:mm:ss.
 */
package com.quaroro.dao.mapper;

import com.quaroro.respon.ResponInformation;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface InformationMapper {

    /** 时间以 UTC 文本给出 */
    @Select("SELECT id, title, content, content_url,"
            + " DATE_FORMAT(start_time, '%Y-%m-%d %H:%i:%s') AS start_time,"
            + " DATE_FORMAT(end_time, '%Y-%m-%d %H:%i:%s') AS end_time,"
            + " DATE_FORMAT(create_time, '%Y-%m-%d %H:%i:%s') AS create_time"
            + " FROM tb_information ORDER BY id DESC")
    List<ResponInformation> findList();
}
