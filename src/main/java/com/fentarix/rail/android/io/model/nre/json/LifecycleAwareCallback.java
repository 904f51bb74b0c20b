/*
 * Gates callback delivery on an optional screen-side listener held only weakly, so a pending call
 * does not keep an Activity or Fragment reachable.
 */
package com.fentarix.rail.android.io.model.nre.json;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class LifecycleAwareCallback {

    private WeakReference<LifecycleAwareCallbackListener> listenerWeakReference;

    public LifecycleAwareCallback(LifecycleAwareCallbackListener listener) {
        listenerWeakReference = new WeakReference<>(listener);
    }

    public LifecycleAwareCallback(Activity activity) {
        // An activity or fragment that does not implement the listener leaves the reference null,
        // which turns the check off.
        if (activity instanceof LifecycleAwareCallbackListener) {
            listenerWeakReference = new WeakReference<>((LifecycleAwareCallbackListener) activity);
        }
    }

    public LifecycleAwareCallback(Fragment fragment) {
        if (fragment instanceof LifecycleAwareCallbackListener) {
            listenerWeakReference = new WeakReference<>((LifecycleAwareCallbackListener) fragment);
        }
    }

    public LifecycleAwareCallback() {

    }

    public boolean isCallbackAllowed() {
        // A missing listener and one already garbage-collected both default to allowing the
        // callback.
        if (listenerWeakReference == null || listenerWeakReference.get() == null) {
            return true;
        }

        return listenerWeakReference.get().isCallbackAllowed();
    }

}
