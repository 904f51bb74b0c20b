/*
 * Lists the user's saved stations in the station picker, sorted by their stored position. onCreate
 * builds the query builder, with the loader id and URI both taken from savedUri, before calling
 * the superclass. createQuery wraps the builder with the inherited journey type and picker client.
 * Inside this file, the inner SavedStationsAdapter shadows the package's drag-sort class of the
 * same name, so these rows are plain and cannot be reordered.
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

public class SavedStationsFragment extends StationListFragment {

    public JourneyQueryBuilder queryBuilder;

    public SavedStationsAdapter adapter;

    @Override
    public Drawable getEmptyDrawable() {
        return getResources().getDrawable(R.drawable.ic_empty_saved);
    }

    @Override
    public CharSequence getEmptyText() {
        return getText(R.string.empty_list_saved_stations);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The rows are sorted by the position column, which the drag-sort adapter's drop rewrites.
        queryBuilder = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.Stations.savedUri))
                .setUri(JourneyContract.Stations.savedUri)
                .addColumn("_id")
                .addColumn("crs")
                .addColumn("name")
                .addColumn("icon")
                .addColumn("is_group")
                .setSortOrder("position ASC");

        super.onCreate(savedInstanceState);
    }

    @Override
    public CursorAdapter createAdapter() {
        if (adapter == null) {
            // Resolves to the inner class below, not the top-level drag-sort adapter.
            adapter = new SavedStationsAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    public JourneyQuery createQuery() {
        // Unlike the recent list, this does not clear the builder's selection before building.
        return new JourneyQueryDecorator(journeyType, pickerClient, queryBuilder).build();
    }

    @Override
    public StationPickerId getPickerId() {
        return StationPickerId.SAVED;
    }

    public class SavedStationsAdapter extends CursorAdapter {

        public LayoutInflater inflater;

        public SavedStationsAdapter(Context context) {
            super(context, null, 0);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView titleTextView = view.findViewById(R.id.station_title);
            // Column positions come from the builder's projection order, so the cursor must be the
            // one produced by this builder's query.
            titleTextView.setText(cursor.getString(queryBuilder.indexOfColumn("name")));
            StationListFragment.setStationIcon(titleTextView, cursor.getString(queryBuilder.indexOfColumn("icon")));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.element_stations_list_item, parent, false);
        }
    }
}
