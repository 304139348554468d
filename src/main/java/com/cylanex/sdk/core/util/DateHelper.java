package com.cylanex.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * A decimal epoch timestamp: up to 10 digits are seconds, more are milliseconds. Anything else
     * gives null.
     */
    public static Date findDateByTimestamp(String timestamp) {
        if (timestamp == null || !timestamp.trim().matches("\\d{1,18}")) return null;
        long value = Long.parseLong(timestamp.trim());
        return new Date(timestamp.trim().length() <= 10 ? value * 1000 : value);
    }

    /** The date in the pattern; "" for null. */
    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }
}
