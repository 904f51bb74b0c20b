/*
 * Logs the booking session out on a background thread. It drops the WebView session cookies,
 * clears the stored user id and tokens, and posts OtrlCookieRemovedEvent on the main thread when
 * credentials were cleared.
 */
package com.fentarix.rail.android.util;

import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.OtrlCookieRemovedEvent;

public final class RemoveCookieTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    public Boolean doInBackground(Void... params) {
        return clearSessionData();
    }

    public boolean clearSessionData() {
        PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();

        // Before Lollipop only the no-argument call exists. From Lollipop on the call is
        // asynchronous, and null means no completion callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeSessionCookie();
        } else {
            CookieManager.getInstance().removeSessionCookies(null);
        }

        // The credentials and the wallet filter are reset only when all three values are present.
        // Otherwise cookies are still removed, but false means no event is posted.
        if (prefsHelper.getAccessToken() != null
                && prefsHelper.getUserId() != null
                && prefsHelper.getRefreshToken() != null) {

            prefsHelper.setUserId(null);
            prefsHelper.setAccessToken(null);
            prefsHelper.setRefreshToken(null);
            prefsHelper.setTicketWalletFilter(0);

            return true;
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean p) {
        super.onPostExecute(p);

        if (p) {
            BusProvider.getInstance().getBus().post(new OtrlCookieRemovedEvent());
        }
    }
}
