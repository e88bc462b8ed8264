/*
 * Row of tb_collection. The four counters are not set by insert and only grow by one through the
 * increment statements. state becomes 0 on insert when it is left null.
 */
package com.quaroro.pojo;

import java.util.Date;

import lombok.Data;

@Data
public class TbCollection {
    private Long id;
    private String name;
    private Long timeId;
    private Long typeId;
    /** Unity 包目录编码 */
    private String dirCode;
    private String unityUrl;
    private String imgUrl;
    private String description;
    /** 状态,0：启用，1：禁用 */
    private Integer state;
    private Long visitNum;
    private Long likeNum;
    private Long searchNum;
    private Long downloadNum;
    private Date createTime;
}
