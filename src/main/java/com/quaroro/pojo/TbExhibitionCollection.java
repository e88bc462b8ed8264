/*
 * One link between an exhibition and a collection.
 */
package com.quaroro.pojo;

import lombok.Data;

@Data
public class TbExhibitionCollection {
    private Long exhibitionId;
    private Long collectionId;
}
