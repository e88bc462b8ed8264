/*
 * One work-log row; userName is filled only by the list query's join.
 */
package com.quaroro.pojo;

import java.util.Date;

import lombok.Data;

@Data
public class TbLog {
    private Long id;
    private String type;
    private String description;
    private Long userId;
    /** 操作人用户名（列表查询时带出） */
    private String userName;
    private Date createTime;
}
