/*
 * Collection request fields. In search, id names an exhibition, not a collection.
 */
package com.quaroro.request;

import lombok.Data;

@Data
public class RequestCollection {
    private Long id;
    private String name;
    private Long timeId;
    private Long typeId;
    private String dirCode;
    private String imgUrl;
    private String description;
    private Integer state;
}
