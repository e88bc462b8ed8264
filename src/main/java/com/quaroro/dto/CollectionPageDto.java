/*
 * Paging and filter input for the collection list; paging fields must be present, and each filter
 * applies only when non-null.
 */
package com.quaroro.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class CollectionPageDto {
    @NotNull(message = "页码不能为空")
    private Integer pageNum;
    @NotNull(message = "每页数量不能为空")
    private Integer pageSize;
    private String name;
    private Long timeId;
    private Long typeId;
    private Integer state;
}
