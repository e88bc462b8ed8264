/*
 * User request covering list filters, paging and password change fields; the list query reads only
 * state, userName and roleId.
 */
package com.quaroro.request;

import lombok.Data;

@Data
public class RequestUser extends RequestBase {
    private Long id;
    private String userName;
    private String password;
    private Long roleId;
    private String phone;
    private String head;
    /** 状态,0：启用，1：禁用 */
    private Integer state;
    private String newPassword;
    private String repeatPassword;
}
