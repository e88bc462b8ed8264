/*
 * Row of tb_exhibition. openNum grows through addOpenNum, while insert stores state and createTime
 * exactly as set.
 */
package com.quaroro.pojo;

import java.util.Date;

import lombok.Data;

@Data
public class TbExhibition {
    private Long id;
    private String name;
    private Long typeId;
    /** 关联设备id */
    private String equipmentId;
    /** 展示封面 */
    private String webUrl;
    /** 状态,0：启用，1：禁用 */
    private Integer state;
    private Long openNum;
    private Date createTime;
}
