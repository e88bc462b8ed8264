/*
 * Carries the raw header token into Shiro's login. Principal and credentials both return the same
 * string, which is null when the request had no token header.
 */
package com.quaroro.shiro;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 请求头 token 中的 JWT，主体和凭证都是原始 token
 */
public class JWTToken implements AuthenticationToken {
    private static final long serialVersionUID = 1L;

    private final String token;

    public JWTToken(String token) {
        this.token = token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
