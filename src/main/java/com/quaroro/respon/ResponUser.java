/*
 * User list row plus role id and name, null without a role.
 */
package com.quaroro.respon;

import com.quaroro.pojo.TbUser;

import lombok.Data;

@Data
public class ResponUser extends TbUser {
    private Long roleId;
    private String roleName;
}
