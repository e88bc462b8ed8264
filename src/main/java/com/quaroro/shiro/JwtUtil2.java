/*
 * Issues and checks HMAC-SHA256 tokens whose userName claim ties them to a user. getUsername reads
 * that claim without checking the signature. isVerify checks the signature, any expiry and the
 * claim together.
 */
package com.quaroro.shiro;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class JwtUtil2 {
    /**
     * One algorithm instance signs in createJWT and checks in isVerify, so only tokens signed with
     * the same key pass.
     */
    private static final Algorithm ALGORITHM = Algorithm.HMAC256("zhoushan-system-api");

    /**
     * 签发 token，每次都不同；ttlMillis 为负数时不设过期时间（由 Redis 中 token 的有效期限制）
     */
    public static String createJWT(long ttlMillis, Map<String, Object> claims) {
        JWTCreator.Builder builder = JWT.create().withPayload(claims).withIssuedAt(new Date())
                .withJWTId(UUID.randomUUID().toString());
        if (ttlMillis >= 0) {
            // A ttl of 3600000 makes the token expire an hour after issue, and a ttl of 0 makes it
            // expire at issue.
            builder.withExpiresAt(new Date(System.currentTimeMillis() + ttlMillis));
        }
        return builder.sign(ALGORITHM);
    }

    /**
     * 不校验签名，读出 token 中的 userName；不是 token 时返回 null
     */
    public static String getUsername(String token) {
        try {
            return JWT.decode(token).getClaim("userName").asString();
        } catch (JWTDecodeException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 校验签名以及 token 中的 userName
     */
    public static boolean isVerify(String token, String username) {
        try {
            // Any failure throws JWTVerificationException and gives false: a malformed token, a
            // bad signature, a passed expiry time or a different userName.
            JWT.require(ALGORITHM).withClaim("userName", username).build().verify(token);
            return true;
        } catch (JWTVerificationException e) {
            return false;
        }
    }
}
