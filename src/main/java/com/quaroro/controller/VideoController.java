/*
 * Exposes video-management endpoints under /zhoushan/video. Each one hands the request straight to
 * VideoService and returns its Result unchanged, with no checks of its own beyond bean validation
 * on save. save, remove and detail are marked for WebControllerLog, while list and upload are not.
 */
package com.quaroro.controller;

import com.quaroro.aop.WebControllerLog;
import com.quaroro.dto.VideoDto;
import com.quaroro.entity.VideoEntity;
import com.quaroro.service.VideoService;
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

/**
 * 视频管理接口
 */
@Api(tags = "视频管理")
@RestController
@RequestMapping("/zhoushan/video")
public class VideoController {

    @Autowired
    VideoService videoService;

    @ApiOperation(value = "列表")
    @PostMapping("list")
    public Result list() {
        return videoService.findAll();
    }

    @WebControllerLog(description = "视频管理-新增/编辑")
    @ApiOperation(value = "新增/编辑")
    @PostMapping("save")
    public Result<VideoEntity> save(@Valid @RequestBody VideoDto param) {
        return videoService.saveEntity(param);
    }

    @WebControllerLog(description = "视频管理-删除")
    @ApiOperation(value = "删除", notes = "db数据软删除， 物理数据真删除")
    @GetMapping("remove/{id}")
    public Result remove(@PathVariable Long id) {
        return videoService.remove(id);
    }

    @WebControllerLog(description = "视频管理-详情")
    @ApiOperation(value = "详情")
    @GetMapping("detail/{id}")
    public Result detail(@PathVariable Long id) {
        return videoService.detail(id);
    }


    @ApiOperation(value = "上传", notes = "重命名文件")
    @PostMapping("upload")
    public Result upload(MultipartFile file) {
        // Only the file comes from the request; the other two arguments are fixed as null and
        // false for this endpoint.
        return videoService.upload(file, null, false);
    }
}
