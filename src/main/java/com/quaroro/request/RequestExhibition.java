/*
 * Exhibition request with paging. collectionId is text, such as 3,7,9 for three collections, not a
 * single id.
 */
package com.quaroro.request;

import lombok.Data;

@Data
public class RequestExhibition extends RequestBase {
    private Long id;
    private Long exhibitionId;
    /** 文物id，多个用逗号分隔 */
    private String collectionId;
    private String name;
    private Long typeId;
    private String equipmentId;
    private String webUrl;
    private Integer state;
    /** 是否推送，1 推送 */
    private Integer isSend;
}
