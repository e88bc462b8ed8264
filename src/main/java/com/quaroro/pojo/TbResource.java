/*
 * One resource row; every resource query orders rows by sort, then id.
 */
package com.quaroro.pojo;

import lombok.Data;

@Data
public class TbResource {
    private Long id;
    /** 上级资源id，顶级为 0 */
    private Long parentId;
    private String name;
    private String resourceKey;
    private String url;
    private Integer sort;
}
