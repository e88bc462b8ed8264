/*
 * After each method marked with WebControllerLog returns normally, builds a TbLog of type 操作 with
 * the annotation's description and the current time. It takes the user id from the id claim of the
 * request's token header and saves the row through ILogService. A method that throws gets no log
 * row.
 */
package com.quaroro.aop;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.quaroro.pojo.TbLog;
import com.quaroro.service.ILogService;

import java.util.Date;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 每次调用带 @WebControllerLog 的接口后写一条工作日志，操作人取自请求头 token
 */
@Aspect
@Component
public class WebControllerLogAspect {

    @Autowired
    private ILogService logService;

    /**
     * The pointcut binds the annotation through the parameter name webControllerLog, so the two
     * names must stay equal.
     */
    @AfterReturning("@annotation(webControllerLog)")
    public void saveLog(WebControllerLog webControllerLog) {
        TbLog logEntity = new TbLog();
        logEntity.setType("操作");
        logEntity.setDescription(webControllerLog.description());
        logEntity.setCreateTime(new Date());
        // Outside a servlet request there are no request attributes, so the row is saved without a
        // user.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        String token = attributes == null ? null : attributes.getRequest().getHeader("token");
        if (token != null) {
            try {
                // Only the id claim is read; if it is missing, userId stays null.
                logEntity.setUserId(JWT.decode(token).getClaim("id").asLong());
            } catch (JWTDecodeException e) {
                // token 已由 Shiro 校验，这里读不出时只是不记操作人
            }
        }
        logService.save(logEntity);
    }
}
