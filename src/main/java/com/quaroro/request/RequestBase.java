/*
 * Paging input shared by list requests, defaulting to page 1 of 10 rows.
 */
package com.quaroro.request;

import lombok.Data;

@Data
public class RequestBase {
    private Integer pageNum = 1;
    private Integer pageSize = 10;
}
