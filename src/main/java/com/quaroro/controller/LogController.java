/*
 * Serves one POST endpoint, /zhoushan/log/list, that pages through work-log entries: the request
 * body goes straight to ILogService.findList, and the result is wrapped in PageHelper's PageInfo
 * inside an AjaxJson success.
 */
package com.quaroro.controller;

import com.quaroro.aop.WebControllerLog;
import com.quaroro.pojo.TbLog;
import com.quaroro.request.RequestLog;
import com.quaroro.service.ILogService;
import com.quaroro.util.AjaxJson;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *Log控制器
 *
 */
@Controller
@RequestMapping("/zhoushan/log")
@Api(tags = {"sys-工作日志模块"})
public class LogController {
    private static final Logger log = LoggerFactory.getLogger(LogController.class);

    @Autowired
    private ILogService logService;

    @PostMapping(value = "list")
    @ResponseBody
    @WebControllerLog(description = "工作日志-获取日志列表")
    @ApiOperation(value = "获取日志列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "type", value = "资讯类型，0表示海报，1表示视频", dataType = "String"),
            @ApiImplicitParam(name = "name", value = "资讯名称", dataType = "String"),
            @ApiImplicitParam(name = "pageNum", value = "页码", dataType = "String"),
            @ApiImplicitParam(name = "pageSize", value = "每页数量", dataType = "String")
    })
    public AjaxJson list(@RequestBody RequestLog bo){
        // The body is not null-checked; its type, name and paging fields reach the service as
        // sent.
        List<TbLog> list = logService.findList(bo);
        // PageInfo reads total and page data from the list when the service returns a PageHelper
        // page, so wrapping the returned list directly keeps those figures.
        PageInfo<TbLog> pageInfo = new PageInfo<>(list);
        return AjaxJson.success(pageInfo);
    }

}
