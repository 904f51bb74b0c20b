/*
 * Formats float amounts as UK currency with one NumberFormat built when the class loads, so 12.5f
 * becomes "£12.50".
 */
package com.fentarix.rail.android.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyUtils {

    public static final NumberFormat currencyFormat;

    static {
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.UK);
    }

    public static String format(float value) {
        return currencyFormat.format(value);
    }
}
