package com.fentarix.rail.android.io.model.nre.json;

/**
 * An interface used by {@link LifecycleAwareCallback} in order to prevent api callbacks that well
 * not be useful or will cause errors. With this it is good practice to prevent any processing of
 * the callback if the {@link #isCallbackAllowed} callback will return false which means either
 * the activity or fragment lifecycle state is not resumed or the activity or fragment is being
 * finished.
 */
public interface LifecycleAwareCallbackListener {

    /**
     * Checks is the callback allowed to be processed.
     * @return Returns false if the activity is finishing, or the lifecycle of the activity,
     * or the fragment is not resumed or started.
     */
    boolean isCallbackAllowed();
}
