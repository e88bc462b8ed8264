/*
 * Runs a token login on every request the jwt chain entry covers. ShiroConfig disables sessions,
 * so no subject stays authenticated and access is denied first. onAccessDenied then runs
 * executeLogin, which builds the token with createToken and calls Subject.login. Success lets the
 * request continue, and failure ends it with a JSON body.
 */
package com.quaroro.shiro;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quaroro.util.AjaxJson;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;

/**
 * 从请求头 token 读出 JWT 并登录；失败时返回 401 和 AjaxJson
 */
public class JwtFilter extends AuthenticatingFilter {

    @Override
    protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
        // The cast assumes an HTTP request; a missing header yields a token holding null.
        return new JWTToken(((HttpServletRequest) request).getHeader("token"));
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        return executeLogin(request, response);
    }

    @Override
    protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e,
                                     ServletRequest request, ServletResponse response) {
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // 401 is written both as the HTTP status and as the body's code, with the exception
        // message as msg.
        httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        httpResponse.setContentType("application/json;charset=UTF-8");
        try {
            new ObjectMapper().writeValue(httpResponse.getWriter(), AjaxJson.failure(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage()));
        } catch (IOException ignored) {
            // 客户端已断开
        }
        // Returning false stops the filter chain, so the controller never runs.
        return false;
    }

    @Override
    protected boolean onLoginSuccess(AuthenticationToken token, Subject subject,
                                     ServletRequest request, ServletResponse response) {
        return true;
    }
}
