/*
 * Adapts a FragmentActivity to JourneyProviderClient, so JourneyProviderManager's loaders run in
 * that activity's support LoaderManager and share its lifecycle.
 */
package com.fentarix.rail.android.io.provider;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

public class JourneyProviderActivityClient implements JourneyProviderClient {
    public FragmentActivity activity;

    public JourneyProviderActivityClient(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return activity.getSupportLoaderManager();
    }
}
