/*
 * One role row; state becomes 0 on insert when left null.
 */
package com.quaroro.pojo;

import java.util.Date;

import lombok.Data;

@Data
public class TbRole {
    private Long id;
    private String roleName;
    private String roleKey;
    private String description;
    /** 状态,0：启用，1：禁用 */
    private Integer state;
    private Date createTime;
}
