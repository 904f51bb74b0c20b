/*
 * Forwards activity resume and pause events from an Android Application to the subclass hooks
 * onResumed and onPaused, and ignores every other lifecycle event. register installs one
 * ActivityCallbacks instance and unregister removes it. Both methods synchronize on the tracker
 * and use the callbacks field as the registered flag, so a repeated call only logs. create chooses
 * the concrete tracker by platform version.
 */
package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.logging.Logger;

public abstract class LifecycleTracker {
    public static final Logger log;

    static {
        log = Logger.getLogger(LifecycleTracker.class.getName());
    }
    /**
     * This is non-null exactly while registered, and it is kept because unregister must pass the
     * same instance that was registered.
     */
    public ActivityCallbacks callbacks = null;

    public synchronized void register(Application application) {
        if (this.callbacks == null) {
            this.callbacks = new ActivityCallbacks();
            application.registerActivityLifecycleCallbacks(this.callbacks);
            log.info("Registered for app callbacks");
        } else {
            log.info("Already registered for app callbacks");
        }
    }

    public synchronized void unregister(Application application) {
        if (this.callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(this.callbacks);
            this.callbacks = null;
            log.info("Unregistered for app callbacks");
        } else {
            log.info("Already unregistered for app callbacks");
        }
    }

    public abstract void onPaused(Activity activity);

    public abstract void onResumed(Activity activity);

    public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Captures the enclosing tracker so that events received by this listener reach that
         * tracker's abstract hooks.
         */
        public LifecycleTracker owner = LifecycleTracker.this;

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            this.owner.onResumed(activity);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            this.owner.onPaused(activity);
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }

        public ActivityCallbacks() {
        }
    }

    public static LifecycleTracker create() {
        // For example, SDK_INT 18 gives NfcForegroundDetector, while 19 (KITKAT) or any higher
        // value gives NfcReaderDetector.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? new NfcForegroundDetector() : new NfcReaderDetector();
    }
}
