/*
 * Adapts a Fragment to JourneyProviderClient, so JourneyProviderManager's loaders live in that
 * fragment's own LoaderManager.
 */
package com.fentarix.rail.android.io.provider;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

public class JourneyProviderFragmentClient implements JourneyProviderClient {
    public Fragment fragment;
    public JourneyProviderFragmentClient(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return fragment.getLoaderManager();
    }
}
