/*
 * Service contract that returns resources as trees or as flat lists, for all resources, for one
 * user or for one role.
 */
package com.quaroro.service;

import com.quaroro.dto.ResourceTree;
import com.quaroro.pojo.TbResource;
import com.quaroro.pojo.TbUser;

import java.util.List;

public interface IResourceService {

    /** 全部资源（树形结构） */
    List<ResourceTree> getTree();

    /** 用户的资源（树形结构），用作菜单 */
    List<ResourceTree> getResourcesAllByUserPermission(TbUser user);

    /** 用户的资源（平铺） */
    List<TbResource> getResourcesByUserPermission(TbUser user);

    /** 角色的资源（树形结构） */
    List<ResourceTree> getResourcesAllByRolePermission(Long roleId);
}
