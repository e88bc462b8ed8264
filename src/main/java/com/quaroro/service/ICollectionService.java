/*
 * Service contract for collections: lookup lists, single-row edits, two forms of paged listing,
 * Unity package upload, Excel import, counter increments and search within an exhibition.
 */
package com.quaroro.service;

import com.github.pagehelper.PageInfo;
import com.quaroro.dto.CollectionPageDto;
import com.quaroro.pojo.TbCollection;
import com.quaroro.request.RequestCollection;
import com.quaroro.util.AjaxJson;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface ICollectionService {

    List<Map<String, Object>> timeList();

    /** 文物类别，给了 state 时按 state 筛选 */
    List<Map<String, Object>> typeList(RequestCollection bo);

    int insert(TbCollection collection);

    /** 只更新不为空的字段 */
    int update(TbCollection collection);

    int deleteById(Long id);

    TbCollection findById(Long id);

    /**
     * Takes the same input as list, but wraps the page in an AjaxJson response instead of
     * returning PageInfo.
     */
    AjaxJson listPage(CollectionPageDto dto);

    PageInfo<TbCollection> list(CollectionPageDto dto);

    /** 把 Unity 压缩包解压到 upload.collection/unity/code/ */
    AjaxJson uploadCode(MultipartFile file, String code);

    /** 读取 Excel，表头以下每行导入为一件文物 */
    AjaxJson importCollection(String path);

    /**
     * Unlike the other three counters, which return an int, this one returns an AjaxJson response.
     */
    AjaxJson addVisit(Long id);

    int addLikeNumById(Long id);

    int addSearchNum(Long id);

    int addDownloadNum(Long id);

    /** 展览方案 id 下名称含 name 的文物 */
    List<TbCollection> searchCollection(RequestCollection bo);
}
