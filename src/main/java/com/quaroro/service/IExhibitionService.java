/*
 * Service contract for exhibitions: edits, listing, lookup together with their collections by id
 * or by device, open counting, the type list and the exhibition-collection links.
 */
package com.quaroro.service;

import com.quaroro.pojo.TbCollection;
import com.quaroro.pojo.TbExhibition;
import com.quaroro.pojo.TbExhibitionCollection;
import com.quaroro.request.RequestExhibition;
import com.quaroro.respon.ResponExhibition;

import java.util.List;
import java.util.Map;

public interface IExhibitionService {

    /** 新增展览方案，并回填 id */
    int insert(TbExhibition exhibition);

    /** 只更新不为空的字段 */
    int update(TbExhibition exhibition);

    int delete(Long id);

    TbExhibition findById(Long id);

    /** 给了请求时分页并按名称筛选，为 null 时返回全部 */
    List<ResponExhibition> findList(RequestExhibition bo);

    /** 展览方案及其文物 */
    ResponExhibition getExhibitionById(Long id);

    /** 设备上启用的展览方案及其文物 */
    ResponExhibition getExhibitionByEquipmentId(String equipmentId);

    int addOpenNum(Long id);

    List<Map<String, Object>> typeList();

    int insertExhibitionCollection(TbExhibitionCollection exhibitionCollection);

    /**
     * Removes all links of the exhibition at once.
     */
    int deleteExhibitionCollection(Long exhibitionId);

    /** 方案与文物的关联行 */
    List<ResponExhibition> findExhibitionCollection(Long exhibitionId);

    /**
     * Returns full collection rows, where findExhibitionCollection returns only link pairs.
     */
    List<TbCollection> findCollectionByExhibition(Long exhibitionId);
}
