/*
 * Information item with its times as text; the list query fills contentUrl but not urlArray.
 */
package com.quaroro.respon;

import lombok.Data;

@Data
public class ResponInformation {
    private Long id;
    private String title;
    private String content;
    /** 图片地址数组文本，如 ["a.jpg","b.jpg"] */
    private String contentUrl;
    private String[] urlArray;
    private String startTime;
    private String endTime;
    private String createTime;
}
