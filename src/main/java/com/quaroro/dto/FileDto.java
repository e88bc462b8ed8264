/*
 * Save request for a scene or video; the id decides between insert and update.
 */
package com.quaroro.dto;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class FileDto {
    /** 为空表示新增 */
    private Long id;
    @NotBlank(message = "名称不能为空")
    private String name;
    /** 文件的访问路径 */
    private String url;
}
