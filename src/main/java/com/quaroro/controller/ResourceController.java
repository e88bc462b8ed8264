/*
 * Exposes /zhoushan/resource/find, which returns the resource tree from IResourceService.getTree
 * as an AjaxJson success.
 */
package com.quaroro.controller;

import com.quaroro.dto.ResourceTree;
import com.quaroro.service.IResourceService;
import com.quaroro.util.AjaxJson;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/zhoushan/resource")
@Api(tags = {"sys-权限资源模块"})
public class ResourceController {
    private static final Logger log = LoggerFactory.getLogger(ResourceController.class);

    @Autowired
    private IResourceService resourceService;

    @PostMapping(value = "find")
    @ResponseBody
    @ApiOperation(value = "获取所以资源（树形结构）")
    public AjaxJson find() throws Exception {
        // Unlike login, which builds the tree from the user's permissions, this call takes no
        // user, so no per-user filtering happens here.
        List<ResourceTree> list = resourceService.getTree();
        return AjaxJson.success(list);
    }
}
