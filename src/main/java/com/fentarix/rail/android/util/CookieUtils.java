/*
 * Reads a named cookie's value from the WebView cookie store for a URL, and uses it to fetch and
 * test the customer token cookie.
 */
package com.fentarix.rail.android.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

public class CookieUtils {

    public static String getCookieValue(String url, String cookie) {

        String cookieValue = null;
        String allCookies = CookieManager.getInstance().getCookie(url);

        if (allCookies != null) {
            for (final String split : allCookies.split(";")) {
                // Each "name=value" pair is matched by substring, so a later match overwrites an
                // earlier value. A matching pair that does not split into exactly two parts stops
                // the scan.
                if (split.contains(cookie)) {
                    final String[] keyValue = split.split("=");
                    if (keyValue.length != 2) {
                        break;
                    }
                    cookieValue = keyValue[1];
                }
            }
        }
        return cookieValue;
    }

    public static String getCustomerToken() {
        return getCookieValue("https://customer-api.example", "Customer-Token");
    }

    public static boolean hasCustomerToken() {
        String customerToken = getCustomerToken();
        // A token that is null, empty or exactly two single-quote characters counts as absent.
        return !TextUtils.isEmpty(customerToken) && !customerToken.equals("''");
    }
}
