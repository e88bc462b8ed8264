/*
 * Role view with a resource tree; the role queries leave resources null.
 */
package com.quaroro.respon;

import com.quaroro.dto.ResourceTree;
import com.quaroro.pojo.TbRole;

import java.util.List;

import lombok.Data;

@Data
public class ResponRole extends TbRole {
    private List<ResourceTree> resources;
}
