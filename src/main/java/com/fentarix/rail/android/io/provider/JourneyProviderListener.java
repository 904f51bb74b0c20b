/*
 * Receives loader results from JourneyProviderManager, paired with the query whose loader id
 * matched, along with reset notices.
 */
package com.fentarix.rail.android.io.provider;

import android.database.Cursor;

import androidx.loader.content.Loader;

public interface JourneyProviderListener {
    void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery journeyQuery);
    void onLoaderReset(Loader<Cursor> loader);
}
