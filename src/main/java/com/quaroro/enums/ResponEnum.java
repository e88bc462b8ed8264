/*
 * Error codes and messages for responses, numbered 1001 to 1006; each constant pairs a fixed code
 * with its message text.
 */
package com.quaroro.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ResponEnum {
    NOT_NULL(1001, "必填参数不能为空"),
    USER_NOT_EXIST(1002, "用户不存在"),
    USER_EXIST(1003, "用户已存在"),
    PASSWORD_ERROR(1004, "密码错误"),
    PASSWORD_INCONSISTENCY(1005, "两次输入的密码不一致"),
    USER_STOP_USING(1006, "账号已停用");

    private final int code;
    private final String message;
}
