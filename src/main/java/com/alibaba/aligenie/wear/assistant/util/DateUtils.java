/*
 * Formats epoch milliseconds or Date values with a pattern the caller passes in. Each thread keeps
 * and reuses one SimpleDateFormat.
 */
package com.alibaba.aligenie.wear.assistant.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // 每个线程复用一个SimpleDateFormat
    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();

    /**
     * The thread's cached formatter is switched to each new pattern. A formatter returned here is
     * only valid until the same thread calls again with another pattern.
     */
    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = formatCache.get();
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            formatCache.set(format);
        } else {
            format.applyPattern(pattern);
        }

        return format;
    }

    public static String format(long dateLong, String formatStr) {
        return format(new Date(dateLong), formatStr);
    }

    public static String format(Date date, String formatStr) {
        return getFormat(formatStr).format(date);
    }
}
