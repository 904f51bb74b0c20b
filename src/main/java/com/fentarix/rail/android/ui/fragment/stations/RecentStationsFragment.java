/*
 * Lists up to twenty recently used stations in the station picker, read from the journey content
 * provider and newest first. onCreate builds the query builder before calling the superclass, and
 * createQuery wraps that builder in a decorator with the journey type and picker client. The inner
 * cursor adapter inflates a plain list row and binds the name and icon. It finds their columns
 * through the same builder, so the added columns and the binding code must stay in step.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyQueryDecorator;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.thameslinkgreatnorthern.ontrack.R;

public class RecentStationsFragment extends StationListFragment {

    public RecentStationsAdapter adapter;

    public JourneyQueryBuilder queryBuilder;

    @Override
    public Drawable getEmptyDrawable() {
        return getResources().getDrawable(R.drawable.ic_empty_recent);
    }

    @Override
    public CharSequence getEmptyText() {
        return getText(R.string.empty_list_recent_stations);
    }

    /**
     * The sort string appends "LIMIT 20" after the ORDER BY clause, so the provider returns at
     * most twenty rows by descending recent_timestamp. The loader id is keyed on stationsUri,
     * while the rows are read from recentUri.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialise the query builder
        queryBuilder = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.Stations.stationsUri))
                .setUri(JourneyContract.Stations.recentUri)
                .addColumn("_id")
                .addColumn("crs")
                .addColumn("name")
                .addColumn("icon")
                .addColumn("is_group")
                .setSortOrder("recent_timestamp DESC LIMIT 20");

        // Runs after queryBuilder is assigned, so anything the base class does during creation
        // already sees a non-null builder.
        super.onCreate(savedInstanceState);
    }

    @Override
    public CursorAdapter createAdapter() {
        // The adapter is created once and reused, so repeated calls return the same instance bound
        // to the same inflater.
        if (adapter == null) {
            adapter = new RecentStationsAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    public StationPickerId getPickerId() {
        return StationPickerId.RECENT;
    }

    @Override
    public JourneyQuery createQuery() {
        // clear the previous selection
        queryBuilder.clearSelection();
        // The decorator combines the inherited journeyType and pickerClient with the builder.
        // Clearing the selection first keeps conditions from an earlier build out of this one.
        return new JourneyQueryDecorator(journeyType, pickerClient, queryBuilder).build();
    }

    public class RecentStationsAdapter extends CursorAdapter {

        public LayoutInflater inflater;

        public RecentStationsAdapter(Context context) {
            super(context, null, 0);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.element_stations_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView titleTextView = view.findViewById(R.id.station_title);
            // indexOfColumn gives the position of the column in the builder's projection, so the
            // cursor must come from this builder's query.
            titleTextView.setText(cursor.getString(queryBuilder.indexOfColumn("name")));
            StationListFragment.setStationIcon(titleTextView, cursor.getString(queryBuilder.indexOfColumn("icon")));
        }

        @Override
        public boolean isEmpty() {
            // CursorAdapter reports a count of 0 when it has no valid cursor, so the list also
            // counts as empty before the first load.
            return getCount() <= 0;
        }
    }
}
