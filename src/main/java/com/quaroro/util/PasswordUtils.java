/*
 * Hashes passwords as lowercase hex SHA-256 of salt, user name and password joined in that order;
 * a fixed salt is available from getStaticSalt.
 */
package com.quaroro.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class PasswordUtils {
    private static final String STATIC_SALT = "zhoushan";

    public static String getStaticSalt() {
        return STATIC_SALT;
    }

    /**
     * 密码加密：SHA-256(盐 + 用户名 + 密码) 的十六进制
     */
    public static String encrypt(String password, String userName, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The three strings join with no separator and are encoded as UTF-8; a null argument
            // joins as the text null.
            byte[] hash = digest.digest((salt + userName + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
