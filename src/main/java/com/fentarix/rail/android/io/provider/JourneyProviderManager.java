/*
 * Runs one CursorLoader per JourneyQuery in a client's LoaderManager and routes each loader's
 * callbacks to the listener paired with that query, matching by loader id. startLoading fetches
 * the LoaderManager and starts each loader. restartLoaders and destroyLoaders act only after that
 * call, and updateQuery swaps a query in place while keeping its listener.
 */
package com.fentarix.rail.android.io.provider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * <p>JourneyProviderManager must run on main thread to work well</p>
 * <p/>
 * <p>Not use JourneyProvider from other threads</p>
 */
public class JourneyProviderManager implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public final Context context;
    /**
     * Loader ids should differ across pairs, because each callback goes to every pair whose id
     * matches.
     */
    public Pair<JourneyQuery, JourneyProviderListener>[] queryPairs;
    public final JourneyProviderClient client;
    public LoaderManager loaderManager;

    public JourneyProviderManager(Context context, Fragment fragment,
                                  JourneyQuery query,
                                  JourneyProviderListener listener) {
        // Wraps the fragment as the client and holds a single query-listener pair.
        this(context, new JourneyProviderFragmentClient(fragment),
                new Pair[]{Pair.create(query, listener)});
    }

    public JourneyProviderManager(Context context, JourneyProviderClient client,
                                  Pair<JourneyQuery, JourneyProviderListener>[] pairs) {
        this.context = context;
        this.client = client;
        this.queryPairs = pairs;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        for (Pair<JourneyQuery, JourneyProviderListener> queryPair : queryPairs) {
            if (loader.getId() == queryPair.first.getLoaderId()) {
                queryPair.second.onLoaderReset(loader);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader is built from the pair whose loader id matches the id asked for.
        for (Pair<JourneyQuery, JourneyProviderListener> pair : queryPairs) {
            if (pair.first.getLoaderId() == id) {
                return new CursorLoader(context,
                        pair.first.getUri(), pair.first.getProjection(),
                        pair.first.getSelection(), pair.first.getSelectionArgs(),
                        pair.first.getSortOrder());
            }
        }
        // Reached only for an id that no pair holds.
        return null;
    }

    /**
     * Must run before restartLoaders or destroyLoaders, which do nothing while loaderManager is
     * null. initLoader reuses an existing loader with the same id rather than building a new one.
     */
    public void startLoading() {
        loaderManager = client.getLoaderManager();
        for (Pair<JourneyQuery, JourneyProviderListener> queryPair : queryPairs) {
            loaderManager.initLoader(queryPair.first.getLoaderId(), null, this);
        }
    }

    public void destroyLoaders() {
        if (loaderManager != null) {
            for (Pair<JourneyQuery, JourneyProviderListener> queryPair : queryPairs) {
                loaderManager.destroyLoader(queryPair.first.getLoaderId());
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        for (Pair<JourneyQuery, JourneyProviderListener> queryPair : queryPairs) {
            if (loader.getId() == queryPair.first.getLoaderId()) {
                queryPair.second.onLoadFinished(loader, cursor, queryPair.first);
            }
        }
    }

    /**
     * Needed after updateQuery for a new query to take effect, since restartLoader drops the old
     * loader and calls onCreateLoader again.
     */
    public void restartLoaders() {
        if (loaderManager != null) {
            for (Pair<JourneyQuery, JourneyProviderListener> queryPair : queryPairs) {
                loaderManager.restartLoader(queryPair.first.getLoaderId(), null, this);
            }
        }
    }

    /**
     * Replaces the pair that has the same loader id and keeps its listener; the running loader
     * keeps the old query until restartLoaders is called.
     */
    public void updateQuery(JourneyQuery query) {
        int replaceIndex = 0;
        JourneyProviderListener listener = null;
        for (int i = 0; i < queryPairs.length; i++) {
            Pair<JourneyQuery, JourneyProviderListener> queryPair = queryPairs[i];
            if (queryPair.first.getLoaderId() == query.getLoaderId()) {
                listener = queryPair.second;
                replaceIndex = i;
                break;
            }
        }
        queryPairs[replaceIndex] = Pair.create(query, listener);

    }
}
