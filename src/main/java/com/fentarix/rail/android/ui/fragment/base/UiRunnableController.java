package com.fentarix.rail.android.ui.fragment.base;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.util.ThreadUtils;

import java.util.LinkedList;

/**
 * Runs UI work for a fragment only while it is resumed, queueing work posted while paused. It
 * starts paused, so nothing runs before the first resume.
 */
public final class UiRunnableController {

    public Fragment fragment;
    public final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    public volatile boolean paused = true;

    public UiRunnableController(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        runPendingTasks();
    }

    /**
     * Posting the same runnable again moves it to the end of the queue instead of queueing it
     * twice.
     */
    public final synchronized void post(Runnable runnable) {
        if(runnable == null)
            return;

        if(pendingTasks.contains(runnable)) {
            pendingTasks.remove(runnable);
        }

        if(!paused && ThreadUtils.isMainThread()) {
            runnable.run();
        }
        else if(!paused && !ThreadUtils.isMainThread() && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(runnable);
        }
        else {
            pendingTasks.offerLast(runnable);
        }
    }

    public final synchronized void runPendingTasks() {
        // Draining is meant to happen on the main thread via resume; post and this method share
        // the controller's lock, so a post from another thread cannot change the queue meanwhile.
        if(paused) return;

        if(pendingTasks.isEmpty())
            return;

        while (pendingTasks.size() > 0) {
            pendingTasks.pollFirst().run();
        }
    }
}
