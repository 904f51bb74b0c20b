/*
 * Contract through which the widget pulls its content: observer registration, group and journey
 * counts, header and row views, a route label for analytics, and a per-group data check. The
 * widget passes its group index, counted from 0, as the first or only index argument of each call.
 */
package com.fentarix.rail.android.ui.views;

import android.database.DataSetObserver;
import android.view.View;

public interface CommonJourneyWidgetAdapter {

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getGroupCount();

    int getOutwardJourneyCount(int outwardJourneyIndex);

    View getHeaderView(int journeyIndex, View.OnClickListener mOnTitleClickListener, View.OnClickListener mOnSwitchClickListener);

    View getTimetableView(int groupIndex, int journeyIndex);

    String getRouteLabel();

    boolean hasJourneyData(int journeyIndex);
}
