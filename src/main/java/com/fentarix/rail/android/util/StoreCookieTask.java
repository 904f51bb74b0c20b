/*
 * Saves the signed-in customer's access token, refresh token and user id off the main thread,
 * taking them from a booking-site cookie that holds JSON. It posts OtrlCookieStoredEvent on the
 * main thread only when the stored values changed.
 */
package com.fentarix.rail.android.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.OtrlCookieStoredEvent;
import com.fentarix.rail.android.io.model.otrl.JsonCookie;
import com.google.gson.GsonBuilder;

public final class StoreCookieTask extends AsyncTask<Void, Void, Boolean> {

    public final String cookie;

    public StoreCookieTask(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        return storeCookie();
    }

    public boolean storeCookie() {
        // A cookie that is empty or just two single quotes throws, and the exception surfaces from
        // doInBackground.
        if (TextUtils.isEmpty(cookie) || "''".equals(cookie)) {
            throw new IllegalArgumentException("You must supply a valid booking cookie in the constructor.:" + cookie);
        }

        // Only %22 and %2C are decoded. For example, %22a%22%2C%22b%22 becomes "a","b" before Gson
        // parses the text into a JsonCookie.
        String sanitisedCookie = cookie.replace("%22", "\"");
        sanitisedCookie = sanitisedCookie.replace("%2C", ",");
        sanitisedCookie = sanitisedCookie.trim();
        JsonCookie jsonCookie = new GsonBuilder().create().fromJson(sanitisedCookie, JsonCookie.class);

        PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();


        // A cookie without a customer counts as no change, so nothing is stored and no event
        // fires.
        if (jsonCookie.getCustomer() == null) {
            return false;
        }

        // The write is skipped when the saved tokens and user id already equal the cookie's
        // values. The numeric id is compared as its string form.
        if (prefsHelper.getAccessToken() != null &&
                prefsHelper.getRefreshToken() != null &&
                prefsHelper.getUserId() != null &&
                prefsHelper.getAccessToken().equals(jsonCookie.getCustomer().getAccessToken()) &&
                prefsHelper.getRefreshToken().equals(jsonCookie.getCustomer().getRefreshToken()) &&
                prefsHelper.getUserId().equals(String.valueOf(jsonCookie.getCustomer().getId()))) {

            return false;
        }

        prefsHelper.setAccessToken(jsonCookie.getCustomer().getAccessToken());
        prefsHelper.setRefreshToken(jsonCookie.getCustomer().getRefreshToken());
        prefsHelper.setUserId(Integer.toString(jsonCookie.getCustomer().getId()));

        return true;
    }

    @Override
    public void onPostExecute(Boolean p) {
        super.onPostExecute(p);

        if (p) {
            BusProvider.getInstance().getBus().post(new OtrlCookieStoredEvent());
        }
    }
}
