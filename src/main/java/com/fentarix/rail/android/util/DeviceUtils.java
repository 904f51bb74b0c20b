/*
 * Answers two device questions: whether the telephony service reports a phone radio, and whether
 * the build product name looks like an SDK emulator image.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceUtils {
    public static boolean isPhone(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephonyManager.getPhoneType();
        return type != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static final boolean isEmulator() {
        // Both underscores are optional, so any product name containing "sdk" matches, such as
        // "my_sdk_x86" or "sdkphone".
        if (Build.PRODUCT.matches(".*_?sdk_?.*")) {
            return true;
        } else {
            return false;
        }
    }

}
