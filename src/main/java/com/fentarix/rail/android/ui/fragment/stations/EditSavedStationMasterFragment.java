/*
 * Lists the saved stations in a draggable list and opens screens to edit or add them. The query is
 * built in onCreate and serves as both the loader query and the adapter's column source, so column
 * indexes agree. Tapping a row opens EditSavedStationDetailFragment for that row's CRS, and the
 * add action opens AddSavedStationFragment. Both get the current cursor count as the number of
 * saved stations.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.fentarix.rail.android.app.analytics.Analytics$SavedStationsEvent;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.AbsEditMasterFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.thameslinkgreatnorthern.ontrack.R;

public class EditSavedStationMasterFragment extends AbsEditMasterFragment {

    /**
     * Built once in onCreate and returned unchanged by createQuery.
     */
    public JourneyQuery query;

    public static EditSavedStationMasterFragment newInstance() {
        return new EditSavedStationMasterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already exists if the base class calls createQuery
        // or createAdapter during its own onCreate. The loader id is derived from the
        // saved-stations URI, and rows are ordered by position ascending.
        query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.Stations.savedUri))
                .setUri(JourneyContract.Stations.savedUri)
                .addColumn("_id")
                .addColumn("crs")
                .addColumn("name")
                .addColumn("alias")
                .addColumn("icon")
                .setSortOrder("position ASC")
                .addColumn("position")
                .build();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_content_draggable, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_saved_stations_master_title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on drag reordering, which the layout's list does not rely on by default.
        getDragSortListView().setDragEnabled(true);
    }

    @Override
    public DragSortCursorAdapter createAdapter() {
        // The adapter gets the same query, so it reads columns by the same indexes.
        return new SavedStationsAdapter(getActivity(), query, false);
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.tap_plus_to_save_a_station);
    }

    @Override
    public JourneyQuery createQuery() {
        return query;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // The CRS column index comes from the query, and the value is read from the cursor
        // returned by getCursor().
        String crs = getCursor().getString(query.getColumnIndex("crs"));
        // The cursor's row count is passed on as the saved-station count for analytics.
        EditSavedStationDetailFragment fragment = EditSavedStationDetailFragment.newInstance(crs, getCursor().getCount());
        NavigationController navController = getNavigationController();
        navController.pushFragment(fragment, null, true);
    }

    @Override
    public void onAddClicked() {
        Analytics$SavedStationsEvent.trackSavedStations("OpenSaveStationFromWidget");
        // The event is tracked before the add screen is pushed; the current row count goes with it
        // as the saved-station count.
        getNavigationController().pushFragment(AddSavedStationFragment.newInstance(getCursor().getCount()), null, true);
    }
}
