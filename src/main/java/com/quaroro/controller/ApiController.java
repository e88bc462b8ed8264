/*
 * Serves the public portal's read-only lists and a few counters under /api as POST endpoints, each
 * wrapping its result in AjaxJson. The list endpoints fetch from the service with a null filter
 * and then reshape the rows in place before returning them: time fields go through
 * DateUtil.convert2CST and String.valueOf, and a news item's image text becomes an array. Lookups
 * by id and the like, search and download counters take a RequestCollection or RequestExhibition
 * body and return a failure when the id is absent. The injected services own all storage; this
 * class holds no state of its own.
 */
package com.quaroro.controller;

import com.quaroro.dto.CollectionPageDto;
import com.quaroro.enums.ResponEnum;
import com.quaroro.request.RequestCollection;
import com.quaroro.request.RequestExhibition;
import com.quaroro.respon.ResponExhibition;
import com.quaroro.respon.ResponInformation;
import com.quaroro.service.ICollectionService;
import com.quaroro.service.IExhibitionService;
import com.quaroro.service.IInformationService;
import com.quaroro.util.AjaxJson;
import com.quaroro.util.DateUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 门户网站
 */
@Api(tags = "w-门户网站")
@RestController
@RequestMapping("/api")
public class ApiController {
    private static final Logger log = LoggerFactory.getLogger(ApiController.class);

    @Autowired
    private IInformationService informationService;

    @Autowired
    private IExhibitionService exhibitionService;

    @Autowired
    private ICollectionService collectionService;

    @PostMapping("informationList")
    @ResponseBody
    @ApiOperation("获取资讯列表")
    public AjaxJson informationList() {
        // A null filter is passed to the service, and the rows it returns are changed in place
        // before being sent back.
        List<ResponInformation> list = informationService.findList(null);
        for (ResponInformation information : list) {
            // An empty or null time is left as it is, so only filled-in times are passed to
            // convert2CST.
            if(StringUtils.isNotEmpty(information.getStartTime())) {
                information.setStartTime(String.valueOf(DateUtil.convert2CST(information.getStartTime())));
            }
            if(StringUtils.isNotEmpty(information.getEndTime())) {
                information.setEndTime(String.valueOf(DateUtil.convert2CST(information.getEndTime())));
            }
            if(StringUtils.isNotEmpty(information.getCreateTime())) {
                information.setCreateTime(String.valueOf(DateUtil.convert2CST(information.getCreateTime())));
            }
            // contentUrl holds array-style text; quotes and brackets are stripped, then split on
            // commas, so ["a.jpg","b.jpg"] becomes {a.jpg, b.jpg}. Commas inside a URL would split
            // it, and an empty string gives one empty element. A news item without images has no
            // contentUrl and gets no urlArray.
            if(information.getContentUrl() != null) {
                information.setUrlArray(information.getContentUrl().replace("\"", "").replace("[", "").replace("]", "").split(","));
            }
        }
        return AjaxJson.success(list);
    }

    @PostMapping("exhibitionList")
    @ResponseBody
    @ApiOperation("获取展览方案列表")
    public AjaxJson exhibitionList() {
        // Unlike informationList, createTime is not checked first, so every row's value, null or
        // empty included, goes to convert2CST and then through String.valueOf.
        List<ResponExhibition> list = exhibitionService.findList(null);
        for (ResponExhibition exhibition : list) {
            exhibition.setCreateTime(String.valueOf(DateUtil.convert2CST(exhibition.getCreateTime())));
        }
        return AjaxJson.success(list);
    }

    @PostMapping("collectionList")
    @ApiOperation("v2-获取所有文物列表")
    public AjaxJson collectionList(@Valid @RequestBody CollectionPageDto pageDto){
        return AjaxJson.success(collectionService.list(pageDto));
    }

    @PostMapping("collectionFindById")
    @ResponseBody
    @ApiOperation("查询文物详情")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "文物id", dataType = "String")
    })
    public AjaxJson findById(@RequestBody RequestCollection bo) {
        // A null body or a missing id returns the NOT_NULL code and message instead of querying
        // the service.
        if(bo != null && bo.getId() != null) {
            return AjaxJson.success(collectionService.findById(bo.getId()));
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping("likeCollection")
    @ResponseBody
    @ApiOperation("文物点赞")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "文物id", dataType = "String")
    })
    public AjaxJson likeCollection(@RequestBody RequestCollection bo) {
        // @RequestBody is required by default, so Spring rejects a request with no body; this line
        // only has to catch a body that lacks an id, and it answers with a plain message rather
        // than the NOT_NULL code.
        if (bo.getId() == null) {
            return AjaxJson.failure("id不能为空");
        }
        collectionService.addLikeNumById(bo.getId());
        return AjaxJson.success();
    }

    @PostMapping("getExhibitionById")
    @ResponseBody
    @ApiOperation("通过id获取展示方案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "id", dataType = "String")
    })
    public AjaxJson getExhibitionById(@RequestBody RequestExhibition bo){
        if(bo != null && bo.getId() != null) {
            // The record is read first and addOpenNum runs afterwards, whatever the lookup
            // returned, so the open count also goes up for an id that finds nothing.
            ResponExhibition responExhibition=exhibitionService.getExhibitionById(bo.getId());
            exhibitionService.addOpenNum(bo.getId());
            return AjaxJson.success(responExhibition);
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping("typeList")
    @ResponseBody
    @ApiOperation("获取文物类别列表")
    public AjaxJson typeList() {
        // State is fixed to 0 so that a public caller cannot choose the filter; which types that
        // value selects is up to the service.
        RequestCollection bo = new RequestCollection();
        bo.setState(0);
        return AjaxJson.success(collectionService.typeList(bo));
    }

    @PostMapping("searchCollection")
    @ResponseBody
    @ApiOperation("搜索文物")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "展览方案id", dataType = "String"),
            @ApiImplicitParam(name = "name", value = "文物名称", dataType = "String")
    })
    public AjaxJson searchCollection(@RequestBody RequestCollection bo) {
        // The body goes straight to the service without any check, so an empty id or name is
        // handled by the service.
        return AjaxJson.success(collectionService.searchCollection(bo));
    }

    @PostMapping("addSearchNum")
    @ResponseBody
    @ApiOperation("增加文物搜索次数")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "文物id", dataType = "String")
    })
    public AjaxJson addSearchNum(@RequestBody RequestCollection bo) {
        // Same guard as likeCollection; the counter is only bumped when an id is given.
        if (bo.getId() == null) {
            return AjaxJson.failure("id不能为空");
        }
        collectionService.addSearchNum(bo.getId());
        return AjaxJson.success();
    }

    @PostMapping("addDownloadNum")
    @ResponseBody
    @ApiOperation("增加文物下载次数")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "文物id", dataType = "String")
    })
    public AjaxJson addDownloadNum(@RequestBody RequestCollection bo) {
        // Same guard as likeCollection; the counter is only bumped when an id is given.
        if (bo.getId() == null) {
            return AjaxJson.failure("id不能为空");
        }
        collectionService.addDownloadNum(bo.getId());
        return AjaxJson.success();
    }
}
