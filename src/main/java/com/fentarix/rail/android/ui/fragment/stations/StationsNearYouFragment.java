/*
 * Lists stations near the device's current location. While resumed, the fragment registers on the
 * event bus and connects the location helper. Each location event stores the location, passes it
 * to the adapter for distance display and reloads the query. Until a location arrives, createQuery
 * adds LIMIT 0, so the list stays empty and updateEmptyMessage explains why. A Play Services check
 * runs on resume and when the fragment becomes visible. Its error dialog opens by itself only
 * once, guarded by a preference, and can be reopened by tapping the empty view.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.LocationChangedEvent;
import com.fentarix.rail.android.app.location.LocationHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyQueryDecorator;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.LocationUtils;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

public class StationsNearYouFragment extends StationListFragment {

    public final Bus bus = BusProvider.getInstance().getBus();

    public final LocationHelper locationHelper = LocationHelper.getInstance();

    public StationsNearYouAdapter adapter;

    public Location location;

    public boolean askedLocation = false;

    public boolean askedPlayServices = false;

    public boolean playServicesOk = true;

    /** The query builder. */
    public JourneyQueryBuilder queryBuilder;

    public Dialog playServicesDialog = null;

    public void onLocationAsked() {
        if (askedLocation) return;
    }

    /**
     * A non-null error dialog marks Play Services as unusable. The dialog opens by itself only if
     * the reminder preference is not yet disabled and the fragment is visible, and showing it
     * disables that preference for later checks.
     */
    public void checkPlayServices() {
        int current = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        Dialog dialog =
                GooglePlayServicesUtil.getErrorDialog(current, getActivity(), 0);
        if (dialog != null) {
            playServicesOk = false;
            playServicesDialog = dialog;
            askedPlayServices = PrefsHelperFactory.getInstance()
                    .isPlayServicesReminderDisabled();
            if (!askedPlayServices && getUserVisibleHint()) {
                playServicesDialog.show();
                askedPlayServices = true;
                PrefsHelperFactory.getInstance().setPlayServicesReminderDisabled(true);
            }
        } else {
            playServicesOk = true;
            playServicesDialog = null;
        }
    }

    /**
     * The checks run in priority order: no location provider, then location disabled, then the
     * Play Services error, and only then the searching-for-location message.
     */
    public void updateEmptyMessage() {
        if (!LocationUtils.hasLocationProvider()) {
            setEmptyText(getString(R.string.empty_list_location_not_available));
        } else if (!LocationUtils.isLocationEnabled()) {
            setEmptyText(getString(R.string.empty_list_location_disabled));
        } else if (!playServicesOk) {
            setEmptyText(getString(R.string.empty_list_google_play_error));
        } else {
            setEmptyText(getString(R.string.empty_list_finding_your_location));
        }
    }

    @Subscribe
    public void onLocationChangedEvent(LocationChangedEvent locationChangedEvent) {
        onLocationUpdated(locationChangedEvent.location);
    }

    /**
     * A null location is ignored and the previous one is kept. The adapter receives the location
     * before the reload so that rows bound from the new cursor show distances.
     */
    public void onLocationUpdated(Location location) {
        if (location == null) {
            return;
        }
        this.location = location;
        adapter.setLocation(location);
        reloadQuery();
        updateEmptyMessage();
    }

    @Override
    public Drawable getEmptyDrawable() {
        return getResources().getDrawable(R.drawable.ic_empty_nearyou);
    }

    @Override
    public CharSequence getEmptyText() {
        return getText(R.string.empty_list_no_results);
    }

    @Override
    public void onEmptyViewClick(View v) {
        if (playServicesDialog != null) {
            playServicesDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the prompt flags and the last known location, so a recreated fragment can query
        // immediately instead of waiting for a new fix.
        if (savedInstanceState != null) {
            askedLocation = savedInstanceState.getBoolean("asked_user_about_location", false);
            askedPlayServices = savedInstanceState.getBoolean("asked_user_about_google_play_services", false);
            location = (Location) savedInstanceState.getParcelable("saved_location");
        }

        // No URI, sort order or loader id is set here, because createQuery sets them each time
        // from the current location.
        queryBuilder =
                new JourneyQueryBuilder()
                        .addColumn("_id")
                        .addColumn("crs")
                        .addColumn("name")
                        .addColumn("longitude")
                        .addColumn("latitude")
                        .addColumn("icon")
                        .addColumn("is_group");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        location = null;
        playServicesDialog = null;
    }

    @Override
    public void onPause() {
        // Unregistering on pause and registering in onResume means location events are handled
        // only while the fragment is resumed.
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The bus is registered before the location helper connects, so events produced after
        // connecting reach this fragment.
        super.onResume();
        bus.register(this);
        checkPlayServices();
        locationHelper.connect();
        onLocationAsked();
        updateEmptyMessage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState == null) {
            return;
        }

        if (location != null) {
            // Save where we're looking
            outState.putParcelable("saved_location", location);
        }
        outState.putBoolean("asked_user_about_google_play_services", askedPlayServices);
        outState.putBoolean("asked_user_about_location", false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible while resumed repeats the Play Services check, since the check in
        // onResume may have skipped the dialog while the fragment was hidden.
        if (isResumed() && isVisibleToUser) {
            checkPlayServices();
        }
    }

    @Override
    public CursorAdapter createAdapter() {
        // Each call creates a new adapter that keeps the query built at that moment and is given
        // the current location.
        adapter = new StationsNearYouAdapter(getActivity(), createQuery());
        adapter.setLocation(location);
        return adapter;
    }

    @Override
    public JourneyQuery createQuery() {

        // Without a location the same name ordering gets LIMIT 0 appended, so the query returns no
        // rows; with a location the limit is dropped.
        if (location == null) {
            queryBuilder.setSortOrder("name COLLATE NOCASE ASC LIMIT 0");
        } else {
            queryBuilder.setSortOrder("name COLLATE NOCASE ASC");
        }

        // location can still be null here; the empty result then comes from the LIMIT 0 above.
        final Uri uri =
                JourneyContract.Stations.uriForLocation(location, 60000L);

        queryBuilder
                .setUri(uri)
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.Stations.nearUri));

        return new JourneyQueryDecorator(journeyType, pickerClient, queryBuilder).build();
    }

    @Override
    public StationPickerId getPickerId() {
        return StationPickerId.NEAR_YOU;
    }

    /**
     * Injects the row's views and stores itself as the view's tag, which bindView reads back
     * instead of looking the views up again.
     */
    public static class ViewHolder {
        public TextView stationTitle;

        public TextView distanceText;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

    public static class StationsNearYouAdapter extends CursorAdapter {

        public final LayoutInflater inflater;
        public Location location;
        public final JourneyQuery query;

        public StationsNearYouAdapter(Context context, JourneyQuery query) {
            super(context, null, 0);
            this.query = query;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = inflater.inflate(R.layout.element_stations_list_item, parent, false);

            new ViewHolder(view);

            return view;
        }

        /**
         * The name column index comes from the query, while icon and distance are looked up on the
         * cursor. The distance line shows only when a location is set, formatted through
         * formatMiles.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.stationTitle.setText(cursor.getString(query.getColumnIndex("name")));
            setStationIcon(
                    holder.stationTitle,
                    cursor.getString(cursor.getColumnIndex("icon")));

            if (location == null) {
                holder.distanceText.setVisibility(View.GONE);
            } else {
                holder.distanceText.setVisibility(View.VISIBLE);
                float distance =
                        cursor.getFloat(cursor.getColumnIndex("distance"));
                holder.distanceText.setText(LocationUtils.formatMiles(distance));
            }
        }

        @Override
        public boolean isEmpty() {
            // Counts rows directly, so a null cursor, with zero rows, counts as empty.
            return getCount() <= 0;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }
}
