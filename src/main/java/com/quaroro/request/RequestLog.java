/*
 * Log list filter with paging; an empty type or name is ignored.
 */
package com.quaroro.request;

import lombok.Data;

@Data
public class RequestLog extends RequestBase {
    private String type;
    /** 操作人用户名，模糊匹配 */
    private String name;
}
