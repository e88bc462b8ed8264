/*
 * Builds the JSON response body. On success it holds code 200 and optional data; on failure it
 * holds a failure code, 500 unless one is given, with a message and null data.
 */
package com.quaroro.util;

import lombok.Data;

/**
 * 统一接口返回：code 为 200 表示成功
 */
@Data
public class AjaxJson {
    public static final int SUCCESS = 200;
    public static final int FAILURE = 500;

    private int code;
    private String msg;
    private Object data;

    public static AjaxJson success() {
        return success(null);
    }

    public static AjaxJson success(Object data) {
        // failure(int, String) serves as the shared builder, so success is that builder with code
        // 200, a fixed message and the data.
        AjaxJson json = failure(SUCCESS, "操作成功");
        json.setData(data);
        return json;
    }

    public static AjaxJson failure(String message) {
        return failure(FAILURE, message);
    }

    public static AjaxJson failure(int code, String message) {
        AjaxJson json = new AjaxJson();
        json.setCode(code);
        json.setMsg(message);
        return json;
    }
}
