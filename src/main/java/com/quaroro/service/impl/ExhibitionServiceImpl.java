/*
 * Manages exhibitions and their links to collection records through ExhibitionMapper. Writes pass
 * straight through, except that insert stamps the creation time and delete clears link rows before
 * the exhibition. Detail lookups by id or by equipment id share withCollections, which adds the
 * linked collections in a second query. findList pages only when a request object is given.
 */
package com.quaroro.service.impl;

import com.github.pagehelper.PageHelper;
import com.quaroro.dao.mapper.ExhibitionMapper;
import com.quaroro.pojo.TbCollection;
import com.quaroro.pojo.TbExhibition;
import com.quaroro.pojo.TbExhibitionCollection;
import com.quaroro.request.RequestExhibition;
import com.quaroro.respon.ResponExhibition;
import com.quaroro.service.IExhibitionService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExhibitionServiceImpl implements IExhibitionService {

    @Autowired
    private ExhibitionMapper exhibitionMapper;

    @Override
    public int insert(TbExhibition exhibition) {
        // Overwrites any creation time the caller set.
        exhibition.setCreateTime(new Date());
        return exhibitionMapper.insert(exhibition);
    }

    @Override
    public int update(TbExhibition exhibition) {
        return exhibitionMapper.update(exhibition);
    }

    @Override
    public int delete(Long id) {
        // Link rows go first, so none is left pointing at the removed exhibition id.
        exhibitionMapper.deleteExhibitionCollection(id);
        return exhibitionMapper.delete(id);
    }

    @Override
    public TbExhibition findById(Long id) {
        return exhibitionMapper.findById(id);
    }

    @Override
    public List<ResponExhibition> findList(RequestExhibition bo) {
        // A null request returns every exhibition, unpaged and with no name filter.
        if (bo == null) {
            return exhibitionMapper.findList(null);
        }
        // startPage limits only the next query on this thread, which is the findList call right
        // after it.
        PageHelper.startPage(bo.getPageNum(), bo.getPageSize());
        return exhibitionMapper.findList(bo.getName());
    }

    @Override
    public ResponExhibition getExhibitionById(Long id) {
        return withCollections(exhibitionMapper.findResponById(id));
    }

    @Override
    public ResponExhibition getExhibitionByEquipmentId(String equipmentId) {
        return withCollections(exhibitionMapper.findByEquipmentId(equipmentId));
    }

    private ResponExhibition withCollections(ResponExhibition exhibition) {
        // A lookup that found nothing returns null without running the second query.
        if (exhibition != null) {
            exhibition.setCollections(exhibitionMapper.findCollectionByExhibition(exhibition.getId()));
        }
        return exhibition;
    }

    @Override
    public int addOpenNum(Long id) {
        return exhibitionMapper.addOpenNum(id);
    }

    @Override
    public List<Map<String, Object>> typeList() {
        return exhibitionMapper.typeList();
    }

    @Override
    public int insertExhibitionCollection(TbExhibitionCollection exhibitionCollection) {
        return exhibitionMapper.insertExhibitionCollection(exhibitionCollection);
    }

    @Override
    public int deleteExhibitionCollection(Long exhibitionId) {
        return exhibitionMapper.deleteExhibitionCollection(exhibitionId);
    }

    @Override
    public List<ResponExhibition> findExhibitionCollection(Long exhibitionId) {
        return exhibitionMapper.findExhibitionCollection(exhibitionId);
    }

    @Override
    public List<TbCollection> findCollectionByExhibition(Long exhibitionId) {
        return exhibitionMapper.findCollectionByExhibition(exhibitionId);
    }
}
