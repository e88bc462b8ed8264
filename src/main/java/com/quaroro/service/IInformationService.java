/*
 * Service contract that lists information items.
 */
package com.quaroro.service;

import com.quaroro.request.RequestBase;
import com.quaroro.respon.ResponInformation;

import java.util.List;

public interface IInformationService {

    /** 全部资讯，最新的在前（调用方不分页，传 null） */
    List<ResponInformation> findList(RequestBase bo);
}
