/*
 * Lists information entries by delegating to InformationMapper.findList, whose query takes no
 * arguments; no paging step runs, so callers get the mapper's full result.
 */
package com.quaroro.service.impl;

import com.quaroro.dao.mapper.InformationMapper;
import com.quaroro.request.RequestBase;
import com.quaroro.respon.ResponInformation;
import com.quaroro.service.IInformationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InformationServiceImpl implements IInformationService {

    @Autowired
    private InformationMapper informationMapper;

    @Override
    public List<ResponInformation> findList(RequestBase bo) {
        return informationMapper.findList();
    }
}
