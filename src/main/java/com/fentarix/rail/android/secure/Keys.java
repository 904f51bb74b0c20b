/*
 * Holds two HTTP Basic credential constants, each Base64-encoded once when the interface loads;
 * only basicAuthHeader carries the "Basic " prefix.
 */
package com.fentarix.rail.android.secure;

import android.util.Base64;

import java.nio.charset.Charset;

public interface Keys {

    public static final String encodedCredentials = new String(Base64.encode("<USERNAME_1>:<PASSWORD_1>".getBytes(), Base64.DEFAULT), Charset.defaultCharset());
    public static final String basicAuthHeader = "Basic " + Base64.encodeToString("<USERNAME_2>:<PASSWORD_2>".getBytes(), Base64.DEFAULT);

}
