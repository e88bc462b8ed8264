/*
 * Loads resources through ResourceMapper, either all of them, by user or by role. Every list
 * except the flat per-user one is linked into a parent–child tree by toTree.
 */
package com.quaroro.service.impl;

import com.quaroro.dao.mapper.ResourceMapper;
import com.quaroro.dto.ResourceTree;
import com.quaroro.pojo.TbResource;
import com.quaroro.pojo.TbUser;
import com.quaroro.service.IResourceService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourceServiceImpl implements IResourceService {

    @Autowired
    private ResourceMapper resourceMapper;

    @Override
    public List<ResourceTree> getTree() {
        return toTree(resourceMapper.findAll());
    }

    @Override
    public List<ResourceTree> getResourcesAllByUserPermission(TbUser user) {
        return toTree(resourceMapper.findByUserId(user.getId()));
    }

    @Override
    public List<TbResource> getResourcesByUserPermission(TbUser user) {
        return new ArrayList<>(resourceMapper.findByUserId(user.getId()));
    }

    @Override
    public List<ResourceTree> getResourcesAllByRolePermission(Long roleId) {
        return toTree(resourceMapper.findByRoleId(roleId));
    }

    /**
     * 把资源挂到各自的上级下；上级不在列表中的资源作为顶级
     */
    private static List<ResourceTree> toTree(List<ResourceTree> resources) {
        // The first pass indexes resources by id, so a parent is found whatever its place in the
        // list. With duplicate ids the later entry wins.
        Map<Long, ResourceTree> byId = new LinkedHashMap<>();
        for (ResourceTree resource : resources) {
            byId.put(resource.getId(), resource);
        }
        List<ResourceTree> roots = new ArrayList<>();
        for (ResourceTree resource : resources) {
            // A null or unknown parentId finds no parent, which makes the resource a root. For ids
            // 1 (parent 0), 2 (parent 1) and 3 (parent 9), the roots are 1 and 3, and 2 becomes a
            // child of 1.
            ResourceTree parent = byId.get(resource.getParentId());
            if (parent == null) {
                roots.add(resource);
            } else {
                // getChildren must return a mutable list; the resources passed in are changed in
                // place.
                parent.getChildren().add(resource);
            }
        }
        return roots;
    }
}
