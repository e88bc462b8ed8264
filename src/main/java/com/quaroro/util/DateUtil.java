/*
 * Converts a UTC timestamp string to Asia/Shanghai time in the same pattern.
 */
package com.quaroro.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class DateUtil {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 把数据库中的 UTC 时间（yyyy-MM-dd HH:mm:ss）转为同一格式的北京时间
     */
    public static String convert2CST(String utcTime) {
        // Input must match yyyy-MM-dd HH:mm:ss exactly or parse throws; for example 23:30:00 UTC
        // becomes 07:30:00 on the next day, eight hours later.
        return LocalDateTime.parse(utcTime, FORMAT).atZone(ZoneOffset.UTC)
                .withZoneSameInstant(ZoneId.of("Asia/Shanghai")).format(FORMAT);
    }
}
