/*
 * Saves log rows and lists them through LogMapper, with the list paged by PageHelper.
 */
package com.quaroro.service.impl;

import com.github.pagehelper.PageHelper;
import com.quaroro.dao.mapper.LogMapper;
import com.quaroro.pojo.TbLog;
import com.quaroro.request.RequestLog;
import com.quaroro.service.ILogService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogServiceImpl implements ILogService {

    @Autowired
    private LogMapper logMapper;

    @Override
    public int save(TbLog log) {
        return logMapper.insert(log);
    }

    @Override
    public List<TbLog> findList(RequestLog bo) {
        // startPage must come right before the mapper query, because it limits only the next query
        // on this thread.
        PageHelper.startPage(bo.getPageNum(), bo.getPageSize());
        return logMapper.findList(bo);
    }
}
