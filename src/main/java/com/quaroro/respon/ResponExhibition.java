/*
 * Exhibition view with its type name and createTime as text. The link query fills only id and
 * collectionId, and no query here fills collections.
 */
package com.quaroro.respon;

import com.quaroro.pojo.TbCollection;

import java.util.List;

import lombok.Data;

@Data
public class ResponExhibition {
    private Long id;
    private String name;
    private Long typeId;
    private String typeName;
    private String equipmentId;
    private String webUrl;
    private Integer state;
    private Long openNum;
    /** 北京时间文本 */
    private String createTime;
    /** 关联的文物id（方案与文物的关联行） */
    private Long collectionId;
    private List<TbCollection> collections;
}
