package com.ixmeto.rtd.enabler.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class OtherUtils {
    private OtherUtils() {
    }

    /**
     * The throwable's stack trace as printStackTrace writes it, for logging.
     */
    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the cause chain and suppressed exceptions, so the string
        // holds all of them.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
