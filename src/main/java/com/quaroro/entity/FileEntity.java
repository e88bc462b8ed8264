/*
 * Row of a scene or video table; deleted is set to 0 on insert and to 1 by removal.
 */
package com.quaroro.entity;

import java.util.Date;

import lombok.Data;

@Data
public class FileEntity {
    private Long id;
    private String name;
    /** 文件的访问路径 */
    private String url;
    /** 软删除标记，1 表示已删除 */
    private Integer deleted;
    private Date createTime;
}
