/*
 * Exposes scene management as REST endpoints under /zhoushan/scene: list, save, remove, detail and
 * upload. Each handler passes its input to SceneService and returns the service's Result
 * unchanged, so responses and errors are shaped entirely in the service.
 */
package com.quaroro.controller;

import com.quaroro.aop.WebControllerLog;
import com.quaroro.dto.SceneDto;
import com.quaroro.entity.SceneEntity;
import com.quaroro.service.SceneService;
import com.quaroro.util.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = "场景管理")
@RestController
@RequestMapping(value = "/zhoushan/scene")
public class SceneController {

    @Autowired
    SceneService sceneService;

    @ApiOperation(value = "列表")
    @PostMapping("list")
    public Result list(){
        return sceneService.findAll();
    }

    @WebControllerLog(description = "场景管理-新增/编辑")
    @ApiOperation(value = "新增/编辑")
    @PostMapping("save")
    public Result<SceneEntity> save(@Valid @RequestBody SceneDto param){
        return sceneService.saveEntity(param);
    }

    /**
     * 删除数据
     * @param id
     * @return
     */
    @WebControllerLog(description = "场景管理-删除")
    @ApiOperation(value = "删除", notes = "db数据软删除， 物理数据真删除")
    @GetMapping("remove/{id}")
    public Result remove(@PathVariable Long id){

        // The id comes from the URL path, and a GET request triggers the removal.
        return sceneService.remove(id);
    }
    /**
     * 详情
     * @param id
     * @return
     */
    @WebControllerLog(description = "场景管理-详情")
    @ApiOperation(value = "详情")
    @GetMapping("detail/{id}")
    public Result detail(@PathVariable Long id){

        return sceneService.detail(id);
    }

    /**
     * 上传
     * @param file
     * @return
     */
    @ApiOperation(value = "上传", notes = "重命名文件")
    @PostMapping("upload")
    public Result upload(MultipartFile file){
        // The multipart file is forwarded with null and false as the other two arguments.
        return sceneService.upload(file, null, false);
    }

}
