/*
 * Generic response wrapper with the same fields and codes as AjaxJson. success sets 200, a fixed
 * message and typed data; failure sets 500 and the message, leaving data null.
 */
package com.quaroro.util;

import lombok.Data;

/**
 * 场景、视频接口的返回，与 AjaxJson 同一结构
 */
@Data
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public static <T> Result<T> success(T data) {
        Result<T> result = new Result<>();
        result.setCode(AjaxJson.SUCCESS);
        result.setMsg("操作成功");
        result.setData(data);
        return result;
    }

    public static <T> Result<T> failure(String message) {
        Result<T> result = new Result<>();
        result.setCode(AjaxJson.FAILURE);
        result.setMsg(message);
        return result;
    }
}
