/*
 * Service contract for storing and listing work logs.
 */
package com.quaroro.service;

import com.quaroro.pojo.TbLog;
import com.quaroro.request.RequestLog;

import java.util.List;

public interface ILogService {

    /**
     * Called by WebControllerLogAspect after each marked method returns.
     */
    int save(TbLog log);

    /** 分页的日志，最新的在前 */
    List<TbLog> findList(RequestLog bo);
}
