package com.cylanex.sdk.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalHelper {

    /** The number in the text; 0 when it holds none. */
    public static BigDecimal format(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public static String formatAmount(BigDecimal number, int scale, RoundingMode mode) {
        return number.setScale(scale, mode).toPlainString();
    }

    /** The yuan sign. */
    public static String getCurrencySymbol() {
        return "¥";
    }
}
