package com.fentarix.rail.android.util.TrueTime;

import android.os.AsyncTask;

import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;

import java.io.IOException;

/**
 * Sets TrueTime from the time server named by the "time_server" setting, off the main thread. A
 * failed request leaves TrueTime as it was; the next start or reconnection tries again.
 */
public class InitTrueTimeAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        String server = PropertyManagerFactory.getInstance().getTimeServer();
        try {
            TrueTime.initialize(server);
            QLog.info("TrueTime: set from " + server);
        } catch (IOException | RuntimeException e) {
            QLog.error("TrueTime: could not reach " + server, e);
        }
        return null;
    }
}
