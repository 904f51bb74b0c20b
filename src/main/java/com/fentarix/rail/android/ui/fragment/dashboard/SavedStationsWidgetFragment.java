/*
 * Shows the user's saved stations as a clickable list inside a dashboard widget, fed by a
 * content-provider query. onCreate builds the query, a JourneyProviderManager that reports back to
 * this fragment, and the adapter. onViewCreated attaches the adapter and restarts loaders, and
 * onActivityCreated starts loading. Each finished load swaps the cursor into the adapter and
 * toggles the empty view. A click reads the row's crs through the same query's column index and
 * opens a dialog. While started, the fragment listens on the bus so that pull-to-refresh reloads
 * the list.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$CTAEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SavedStationFragmentDialog;
import com.fentarix.rail.android.ui.fragment.stations.AddSavedStationFragment;
import com.fentarix.rail.android.ui.fragment.stations.EditSavedStationMasterFragment;
import com.fentarix.rail.android.ui.fragment.stations.SavedStationsAdapter;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * List of saved Stations
 */
public class SavedStationsWidgetFragment extends BaseWidgetFragment implements JourneyProviderListener, LinearListView.OnItemClickListener {

    public static final String TAG = SavedStationsWidgetFragment.class.getSimpleName();
    /**
     * Set by the view injector; stays null until the view is injected and is cleared again in
     * onDestroy.
     */
    public LinearListView mListView;
    public JourneyProviderManager providerManager;
    public SavedStationsAdapter adapter;
    /**
     * Built in onCreate; getStationCrs takes column positions from it, so its column list must
     * match the adapter's cursor.
     */
    public JourneyQuery query;

    public static SavedStationsWidgetFragment newInstance() {
        return new SavedStationsWidgetFragment();
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        // This view is shown when the cursor has no rows, prompting the user to add a favourite
        // station.
        TextView emptyView = (TextView) inflater.inflate(R.layout.empty_widget, null, false);
        emptyView.setText(R.string.add_a_favourite_station);
        return emptyView;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_saved_stations_widget;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Start loading stations
        providerManager.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create the query
        Uri savedUri = JourneyContract.Stations.savedUri;
        // The loader id is derived from the saved-stations URI, and sorting on position keeps the
        // user's chosen order.
        query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(savedUri))
                .setUri(savedUri)
                .addColumn("_id")
                .addColumn("crs")
                .addColumn("name")
                .addColumn("alias")
                .addColumn("icon")
                .setSortOrder("position ASC")
                .build()
        ;
        // Create the provider manager
        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
        // Create the adapter
        adapter = new SavedStationsAdapter(getActivity(), query,true);
    }

    @Override
    public void onDestroy() {
        // References are dropped here, so no method that uses these fields may run after
        // destruction.
        super.onDestroy();
        providerManager = null;
        mListView = null;
        adapter = null;
    }

    /**
     * Otto delivers this only while registered, between onStart and onStop, and it reloads exactly
     * as a restored connection does.
     */
    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event) {
        onConnectionRestored();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the calls balanced; Otto
        // rejects a double register or an unregister without a prior register.
        BusProvider.getInstance().getBus().register(this);
    }

    @Override
    public void onStop() {
        BusProvider.getInstance().getBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mListView must already be injected here; restarting the loaders gives a newly created
        // view a fresh cursor.
        super.onViewCreated(view, savedInstanceState);
        // Set the adapter
        mListView.setAdapter(adapter);
        // Register listeners
        mListView.setOnItemClickListener(this);
        // Restart loading
        providerManager.restartLoaders();
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        // position indexes the adapter's cursor; if no crs can be read, the dialog is created with
        // null.
        SavedStationFragmentDialog
                .newInstance(getStationCrs(adapter, position))
                .show(getTopFragmentManager(), SavedStationFragmentDialog.class.getSimpleName());

    }

    @Override
    public void onEmptyViewClicked(View view) {
        // Tapping the empty view records the add-station call to action and pushes the add screen.
        Analytics$CTAEvent.trackCallToAction("AddStation");
        getNavigationController().pushFragment(AddSavedStationFragment.newInstance(1), null,true);
    }

    @Override
    public void onSettingsClicked(View view) {
        Analytics$View.trackScreenView("SavedStationsEdit");
        getNavigationController().pushFragment(EditSavedStationMasterFragment.newInstance(), null, true);
    }

    @Override
    public int getTitleResId() {
        return R.string.dashboard_saved_stations;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        // Requires a non-null cursor; for example, zero saved stations shows the empty view and
        // three rows hide it.
        adapter.swapCursor(cursor);
        setEmptyViewVisible(cursor.getCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaching the cursor stops the adapter from reading one that the loader is releasing.
        adapter.swapCursor(null);
    }

    /**
     * Returns null when the adapter has no cursor or moveToPosition fails (for example, position 5
     * with 3 rows). Otherwise it reads crs at the column index from this fragment's query, not
     * from the cursor passed in.
     */
    public final String getStationCrs(CursorAdapter adapter, int position) {
        final Cursor cursor = adapter.getCursor();
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToPosition(position)) {
            return cursor.getString(query.getColumnIndex("crs"));
        }
        return null;
    }

    @Override
    public void onConnectionRestored() {
        // Pull-to-refresh also comes through here; it reloads the stations and shows the progress
        // indicator.
        providerManager.restartLoaders();
        showProgress();
    }

}
