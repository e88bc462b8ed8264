/*
 * Exposes POST endpoints under /zhoushan/exhibition that manage exhibition schemes and the
 * collection items linked to each, handing all storage to IExhibitionService and answering with
 * AjaxJson success or failure envelopes. Most endpoints check their required request fields and
 * return the NOT_NULL failure before touching the service when one is missing. The two
 * link-writing endpoints, and updateExhibition when isSend is 1, call SseController.send after
 * their writes so that listeners hear of the change. Image uploads are written under the
 * configured upload directory with a name prefixed by a millisecond timestamp, and the reply
 * carries a /exhibition/ path to the file.
 */
package com.quaroro.controller;

import com.quaroro.aop.WebControllerLog;
import com.quaroro.enums.ResponEnum;
import com.quaroro.pojo.TbExhibition;
import com.quaroro.pojo.TbExhibitionCollection;
import com.quaroro.request.RequestExhibition;
import com.quaroro.respon.ResponExhibition;
import com.quaroro.service.IExhibitionService;
import com.quaroro.util.AjaxJson;
import com.quaroro.util.DateUtil;
import com.quaroro.util.FileUtil;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/zhoushan/exhibition")
@Api(tags = {"展示管理模块"})
public class ExhibitionController {
    private static final Logger log = LoggerFactory.getLogger(ExhibitionController.class);

    // Directory handed to FileUtil.upload; Spring fills it from the upload.exhibition property.
    @Value("${upload.exhibition}")
    private String uploadPath;

    @Autowired
    private IExhibitionService service;

    @PostMapping(value = "insertExhibitionCollection")
    @ResponseBody
    @ApiOperation(value = "新增展览方案-推送给文通")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "exhibitionId", value = "展览id", dataType = "String"),
            @ApiImplicitParam(name = "collectionId", value = "文物id", dataType = "String")
    })
    @Transactional
    public AjaxJson insertExhibitionCollection(@RequestBody RequestExhibition bo){
        // Only exhibitionId and a non-empty collectionId string are required; collectionId holds
        // comma-separated numeric ids.
        if(bo != null && bo.getExhibitionId()!=null && !StringUtils.isEmpty(bo.getCollectionId())){
            // split(",") drops trailing empty strings, so "3,4," yields two ids. An empty or
            // non-numeric piece, as in "3,,4" or "3, 4", makes Long.valueOf throw
            // NumberFormatException, and the transaction takes back the links written before it.
            String[] ids = bo.getCollectionId().split(",");
            // One entity is reused for every id; both of its fields are set again on each pass, so
            // each insert sees the current id.
            TbExhibitionCollection exhibitionCollection = new TbExhibitionCollection();
            for (String id : ids) {
                exhibitionCollection.setExhibitionId(bo.getExhibitionId());
                exhibitionCollection.setCollectionId(Long.valueOf(id));
                service.insertExhibitionCollection(exhibitionCollection);
            }
            // 推送问题
            SseController.send("data:0\r\n");
            // Success, and the push just before it, are reached only after every insert has
            // returned without throwing.
            return AjaxJson.success();
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "updateExhibitionCollection")
    @ResponseBody
    @ApiOperation(value = "修改展览方案-推送给文通")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "exhibitionId", value = "展览id", dataType = "String"),
            @ApiImplicitParam(name = "collectionId", value = "文物id", dataType = "String")
    })
    @Transactional
    public AjaxJson updateExhibitionCollection(@RequestBody RequestExhibition bo){
        if(bo != null && bo.getExhibitionId()!=null && !StringUtils.isEmpty(bo.getCollectionId())){
            // Existing links are removed first so the exhibition ends up with exactly the
            // submitted ids; under @Transactional, a failing id later in the loop rolls back this
            // delete as well.
            service.deleteExhibitionCollection(bo.getExhibitionId());
            // Parsed the same way as in insertExhibitionCollection, with the same handling of
            // trailing commas and bad pieces.
            String[] ids = bo.getCollectionId().split(",");
            TbExhibitionCollection exhibitionCollection = new TbExhibitionCollection();
            for (String id : ids) {
                exhibitionCollection.setExhibitionId(bo.getExhibitionId());
                exhibitionCollection.setCollectionId(Long.valueOf(id));
                service.insertExhibitionCollection(exhibitionCollection);
            }
            // 推送问题
            SseController.send("data:0\r\n");
            return AjaxJson.success();
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "addExhibition")
    @ResponseBody
    @WebControllerLog(description = "展示管理-新增展览方案")
    @ApiOperation(value = "新增展览方案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "name", value = "展览方案名称", dataType = "String"),
            @ApiImplicitParam(name = "exhibitionId", value = "展览id", dataType = "String"),
            @ApiImplicitParam(name = "equipmentId", value = "关联设备id", dataType = "String"),
            @ApiImplicitParam(name = "webUrl", value = "展示封面", dataType = "String"),
            @ApiImplicitParam(name = "state", value = "状态,0：启用，1：禁用", dataType = "String")
    })
    public AjaxJson addExhibition(@RequestBody RequestExhibition bo){
        // Requires name, typeId and state; exhibitionId, equipmentId and webUrl are optional.
        if(bo != null && !StringUtils.isEmpty(bo.getName())
                && bo.getTypeId()!= null
                && bo.getState()!=null){
            TbExhibition exhibition = new TbExhibition();
            // copyProperties copies each readable request property onto a writable entity property
            // of the same name and compatible type, and ignores request properties that the entity
            // lacks.
            BeanUtils.copyProperties(bo, exhibition);
            service.insert(exhibition);
            // Answers with the same entity object that was passed to insert, so any values the
            // service sets on it appear in the response.
            return AjaxJson.success(exhibition);
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "updateExhibition")
    @ResponseBody
    @WebControllerLog(description = "展示管理-修改展览方案")
    @ApiOperation(value = "修改展览方案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "isSend", value = "是否推送给问题，1推送", dataType = "String"),
            @ApiImplicitParam(name = "id", value = "展览方案id", dataType = "String"),
            @ApiImplicitParam(name = "name", value = "展览方案名称", dataType = "String"),
            @ApiImplicitParam(name = "exhibitionId", value = "展览id", dataType = "String"),
            @ApiImplicitParam(name = "equipmentId", value = "关联设备id", dataType = "String"),
            @ApiImplicitParam(name = "state", value = "状态,0：启用，1：禁用", dataType = "String")
    })
    public AjaxJson updateExhibition(@RequestBody RequestExhibition bo){
        // Uses the same required fields as addExhibition; the id that selects the row arrives
        // through copyProperties and is not checked here.
        if(bo != null && !StringUtils.isEmpty(bo.getName())
                && bo.getTypeId()!= null
                && bo.getState()!=null){
            TbExhibition exhibition = new TbExhibition();
            BeanUtils.copyProperties(bo, exhibition);
            // The entity carries the current time as createTime on every update, whatever the
            // client sent.
            exhibition.setCreateTime(new Date());
            service.update(exhibition);
            // The null test comes first so that a missing isSend does not throw on unboxing; only
            // the value 1 triggers the push.
            if(bo.getIsSend() !=null && bo.getIsSend()==1){
                // 推送问题
                SseController.send("data:0\r\n");
            }
            return AjaxJson.success(exhibition);
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "deleteExhibition")
    @ResponseBody
    @WebControllerLog(description = "展示管理-删除展览方案")
    @ApiOperation(value = "删除展览方案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "展览方案id", dataType = "String")
    })
    public AjaxJson deleteExhibition(@RequestBody RequestExhibition bo){
        // Only id is required.
        if(bo != null && bo.getId()!=null){
            service.delete(bo.getId());
            return AjaxJson.success();
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "copyExhibition")
    @ResponseBody
    @WebControllerLog(description = "展示管理-复制展览方案")
    @ApiOperation(value = "复制展览方案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "展览方案id", dataType = "String")
    })
    public AjaxJson copyExhibition(@RequestBody RequestExhibition bo){
        if(bo != null && bo.getId()!=null){
            TbExhibition exhibition = service.findById(bo.getId());
            // Clearing id makes insert create a new row instead of addressing the source, and
            // state 1 marks the copy as disabled according to the documented state values.
            exhibition.setId(null);
            exhibition.setState(1);
            service.insert(exhibition);
            // Links are read from the source scheme's id, not from the copy's.
            List<ResponExhibition> list = service.findExhibitionCollection(bo.getId());
            TbExhibitionCollection exhibitionCollection = new TbExhibitionCollection();
            for (ResponExhibition responExhibition : list) {
                // exhibition.getId() is read after insert, so the copied links point at the new
                // scheme only if insert writes the generated key back into the entity.
                exhibitionCollection.setExhibitionId(exhibition.getId());
                exhibitionCollection.setCollectionId(responExhibition.getCollectionId());
                service.insertExhibitionCollection(exhibitionCollection);
            }
            return AjaxJson.success();
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "findCollectionByExhibition")
    @ResponseBody
    @ApiOperation(value = "通过展示方案找文物")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "exhibitionId", value = "展览方案id", dataType = "String")
    })
    public AjaxJson findCollectionByExhibition(@RequestBody RequestExhibition bo){
        if(bo != null && bo.getExhibitionId()!=null){
            return AjaxJson.success(service.findCollectionByExhibition(bo.getExhibitionId()));
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "list")
    @ResponseBody
    @WebControllerLog(description = "展示管理-获取展览方案列表")
    @ApiOperation(value = "获取展览方案列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "name", value = "方案名称", dataType = "String"),
            @ApiImplicitParam(name = "pageNum", value = "页码", dataType = "String"),
            @ApiImplicitParam(name = "pageSize", value = "每页数量", dataType = "String")
    })
    public AjaxJson list(@RequestBody RequestExhibition bo){
        // bo is not null-checked; its name, pageNum and pageSize go to the service as sent.
        List<ResponExhibition> list = service.findList(bo);
        for (ResponExhibition exhibition : list) {
            // Rewrites each row's createTime in place to the string form of its CST conversion.
            exhibition.setCreateTime(String.valueOf(DateUtil.convert2CST(exhibition.getCreateTime())));
        }
        // PageInfo takes its totals and page numbers from the list itself when that list is a
        // PageHelper page, so the list the service returned is wrapped directly rather than
        // copied.
        PageInfo<ResponExhibition> pageInfo = new PageInfo<>(list);
        return AjaxJson.success(pageInfo);
    }

    @PostMapping(value = "getExhibitionByEquipmentId")
    @ResponseBody
    @ApiOperation(value = "通过设备id获取展示方案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "equipmentId", value = "设备id", dataType = "String")
    })
    public AjaxJson getExhibitionByEquipmentId(@RequestBody RequestExhibition bo){
        if(bo != null && bo.getEquipmentId()!=null){
            // The service result is returned as a success without any null check.
            ResponExhibition responExhibition = service.getExhibitionByEquipmentId(bo.getEquipmentId());
            return AjaxJson.success(responExhibition);
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "getExhibitionById")
    @ResponseBody
    @ApiOperation(value = "通过id获取展示方案")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "id", dataType = "String")
    })
    public AjaxJson getExhibitionById(@RequestBody RequestExhibition bo){
        if(bo != null && bo.getId()!=null){
            // As with the equipment lookup, the result is passed back as a success without a null
            // check.
            ResponExhibition responExhibition = service.getExhibitionById(bo.getId());
            return AjaxJson.success(responExhibition);
        }
        return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
    }

    @PostMapping(value = "/upload")
    @ResponseBody
    @ApiOperation(value = "上传展示方案图片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "file", value = "文件流", dataType = "String")
    })
    public AjaxJson upload(@RequestParam(value = "filename", defaultValue = "") String name, @RequestParam("file") MultipartFile file) {
        if (file == null) {
            return AjaxJson.failure("参数不能为空");
        }
        // The millisecond prefix keeps repeated uploads of the same name apart: the name
        // "a/cover.png" at clock value 1234 becomes "1234_cover.png".
        String fileName = System.currentTimeMillis() + "_";
        // An explicit filename parameter wins over the multipart file's own name, and both pass
        // through baseName so that only the last path segment is kept.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(name)) {
            fileName += baseName(name);
        } else {
            fileName += baseName(file.getOriginalFilename());
        }
        log.info("图片地址："+ fileName);
        // isImage runs first and short-circuits, so a name it rejects is never handed to
        // FileUtil.upload.
        boolean flag = FileUtil.isImage(fileName) && FileUtil.upload(file, uploadPath, fileName);
        if (!flag) {
            return AjaxJson.failure("上传图片失败");
        }
        // The reply is a path under /exhibition/ and not the disk location held in uploadPath.
        return AjaxJson.success("/exhibition/"+fileName);
    }

    @PostMapping(value = "typeList")
    @ResponseBody
    @ApiOperation(value = "获取展示类别列表")
    public AjaxJson typeList() {
        return AjaxJson.success(service.typeList());
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // Taking the later of the two separators covers both slash styles and mixed paths:
        // "C:\\img/a.png" gives "a.png", a name ending in a separator gives an empty string, and a
        // name with no separator is returned whole.
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return idx >= 0 ? name.substring(idx + 1) : name;
    }

}
