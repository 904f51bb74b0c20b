/*
 * Describes one provider query, with its URI, projection, selection and sort order, plus the
 * loader id used to route its results.
 */
package com.fentarix.rail.android.io.provider;

import android.net.Uri;

public interface JourneyQuery {

    Uri getUri();

    String[] getProjection();

    String getSelection();

    String[] getSelectionArgs();

    int getLoaderId();

    int getColumnIndex(String columnName);

    String getSortOrder();
}
