/*
 * Handles back-office upkeep of collection items under /zhoushan/collection: lookups of periods
 * and types, create, update, delete, detail, paged listing, image and Excel upload, Unity package
 * upload and visit counting. Create and update check name, timeId and typeId, copy the request
 * onto a TbCollection through BeanUtils and pass it to the service. Both file uploads save under
 * the configured uploadPath with a name of the current milliseconds, an underscore and the client
 * name cut to its last path part by baseName. The Excel import then passes the full saved path to
 * the service, which returns the AjaxJson itself, as it does for listPage, uploadCode and
 * addVisit.
 */
package com.quaroro.controller;

import com.quaroro.aop.WebControllerLog;
import com.quaroro.constant.ConfigConstant;
import com.quaroro.dto.CollectionPageDto;
import com.quaroro.enums.ResponEnum;
import com.quaroro.pojo.TbCollection;
import com.quaroro.request.RequestCollection;
import com.quaroro.service.ICollectionService;
import com.quaroro.util.AjaxJson;
import com.quaroro.util.FileUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 文物库
 */
@Api(tags = "v2-文物库模块")
@RestController
@RequestMapping("/zhoushan/collection")
public class CollectionController {
    private static final Logger log = LoggerFactory.getLogger(CollectionController.class);

    @Autowired
    private ICollectionService service;

    /**
     * The folder where uploaded images and imported Excel files are written, read from the
     * upload.collection property.
     */
    @Value("${upload.collection}")
    private String uploadPath;

    @Autowired
    ConfigConstant configConstant;

    @PostMapping("timeList")
    @ResponseBody
    @ApiOperation("获取年代列表")
    public AjaxJson timeList() {
        return AjaxJson.success(service.timeList());
    }

    @PostMapping("typeList")
    @ResponseBody
    @ApiOperation("获取文物类别列表")
    public AjaxJson typeList(@RequestBody RequestCollection bo) {
        return AjaxJson.success(service.typeList(bo));
    }

    @PostMapping("addCollection")
    @ResponseBody
    @WebControllerLog(description = "文物库-新增文物")
    @ApiOperation("新增文物")
    public AjaxJson addCollection(@RequestBody RequestCollection bo) {
        // The same required fields are checked in updateCollection; a missing one gives the
        // NOT_NULL code before anything is written.
        if(bo == null || StringUtils.isEmpty(bo.getName()) || bo.getTimeId() == null || bo.getTypeId() == null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        TbCollection collection = new TbCollection();
        BeanUtils.copyProperties(bo, collection);
        // The link is built only from dirCode; a null dirCode joins in as the text "null", giving
        // /collection/unity/null.
        collection.setUnityUrl("/collection/unity/" + bo.getDirCode());
        service.insert(collection);
        return AjaxJson.success();
    }

    @PostMapping("updateCollection")
    @ResponseBody
    @WebControllerLog(description = "文物库-修改文物")
    @ApiOperation("修改文物")
    public AjaxJson updateCollection(@RequestBody RequestCollection bo) {
        if(bo == null || StringUtils.isEmpty(bo.getName()) || bo.getTimeId() == null || bo.getTypeId() == null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        TbCollection collection = new TbCollection();
        // BeanUtils copies properties with matching names; unlike addCollection, unityUrl is not
        // rebuilt here.
        BeanUtils.copyProperties(bo, collection);
        service.update(collection);
        return AjaxJson.success();
    }

    @PostMapping("deleteCollection")
    @ResponseBody
    @WebControllerLog(description = "文物库-删除文物")
    @ApiOperation("删除文物")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "文物id", dataType = "String")
    })
    public AjaxJson deleteCollection(@RequestBody RequestCollection bo) {
        if(bo == null || bo.getId() == null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        service.deleteById(bo.getId());
        return AjaxJson.success();
    }

    @PostMapping("findById")
    @ResponseBody
    @WebControllerLog(description = "文物库-查询文物库详情")
    @ApiOperation("v2-查询文物库详情")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "文物id", dataType = "String")
    })
    public AjaxJson findById(@RequestBody RequestCollection bo) {
        if(bo == null || bo.getId() == null) {
            return AjaxJson.failure(ResponEnum.NOT_NULL.getCode(), ResponEnum.NOT_NULL.getMessage());
        }
        return AjaxJson.success(service.findById(bo.getId()));
    }

    @PostMapping("/list")
    @WebControllerLog(description = "文物库-获取文物列表")
    @ApiOperation("v2-获取文物列表")
    public AjaxJson listPage(@Valid @RequestBody CollectionPageDto param){
        // The service builds the whole AjaxJson, paging included; the controller only validates
        // the body with @Valid.
        return service.listPage(param);
    }

    @PostMapping("/upload")
    @ResponseBody
    @ApiOperation("上传文物图片")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "file", value = "文件流", dataType = "String")
    })
    public AjaxJson upload(@RequestParam(value = "filename", defaultValue = "") String name, @RequestParam("file") MultipartFile file) {
        if (file == null) {
            return AjaxJson.failure("参数不能为空");
        }
        // The millisecond prefix keeps two uploads with the same client name apart; for example,
        // at 1000 ms the name a/b\c.png becomes 1000_c.png. With no filename parameter and a null
        // original name, baseName gives null and the result is 1000_null.
        String fileName = System.currentTimeMillis() + "_";
        if (StringUtils.isNotEmpty(name)) {
            fileName = fileName + baseName(name);
        }else {
            fileName = fileName + baseName(file.getOriginalFilename());
        }
        log.info("图片地址：" + fileName);
        // The && short-circuits, so a name that FileUtil.isImage rejects is never written, and
        // that case gives the same failure message as a failed write.
        boolean flag = FileUtil.isImage(fileName) && FileUtil.upload(file, uploadPath, fileName);
        if (!flag) {
            return AjaxJson.failure("上传图片失败");
        }
        // The path handed back is /collection/ plus the stored name, not the uploadPath folder on
        // disk.
        return AjaxJson.success("/collection/" + fileName);
    }

    @PostMapping("/uploadCode")
    @ApiOperation("上传Unity")
    @ResponseBody
    public AjaxJson uploadCode(MultipartFile file, String code){
        return service.uploadCode(file, code);
    }

    @PostMapping("/importCollection")
    @ResponseBody
    @ApiOperation("导入文物Excel")
    public AjaxJson importCollection(@RequestParam("file") MultipartFile file) {
        if (file == null) {
            return AjaxJson.failure("参数不能为空");
        }
        String fileName = System.currentTimeMillis() + "_" + baseName(file.getOriginalFilename());
        log.info("导入文件保存地址：" + fileName);
        // The spreadsheet is saved to disk first, with no check of its type, and the service then
        // reads it again from uploadPath joined to the stored name with a slash.
        boolean flag = FileUtil.upload(file, uploadPath, fileName);
        if (!flag) {
            return AjaxJson.failure("导入文物数据失败");
        }
        return service.importCollection(uploadPath + "/" + fileName);
    }

    /**
    * 保存访问量
    */
    @GetMapping("addVisit/{id}")
    @ResponseBody
    @ApiOperation("保存访问量")
    public AjaxJson addVisit(@PathVariable Long id){
        // The id comes from the URL path; text that cannot convert to Long makes Spring reject the
        // request before this method runs.
        return service.addVisit(id);
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // Taking the larger of the two indexes handles both / and \ separators; for a/b\c.png
        // these are 1 and 3, so the result is c.png. With no separator the index is -1 and the
        // whole name is kept, so the stored name never has a directory part from the client.
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(idx + 1);
    }



}
