/*
 * One user row; reads by id or name include the password, the list query does not.
 */
package com.quaroro.pojo;

import java.util.Date;

import lombok.Data;

@Data
public class TbUser {
    private Long id;
    private String userName;
    private String password;
    private String phone;
    private String head;
    /** 状态,0：启用，1：禁用 */
    private Integer state;
    private Date createTime;
}
