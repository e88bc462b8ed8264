/*
 * Authentication failure that carries a numeric code beside the message; Lombok's @Getter adds
 * getCode for whoever catches it.
 */
package com.quaroro.shiro;

import lombok.Getter;
import org.apache.shiro.authc.AuthenticationException;

@Getter
public class JwtAuthenticationException extends AuthenticationException {
    private static final long serialVersionUID = 1L;

    private final int code;

    public JwtAuthenticationException(int code, String message) {
        super(message);
        this.code = code;
    }
}
