/*
 * Supplies the LoaderManager in which JourneyProviderManager registers its loaders.
 */
package com.fentarix.rail.android.io.provider;

import androidx.loader.app.LoaderManager;

public interface JourneyProviderClient {
    LoaderManager getLoaderManager();
}
