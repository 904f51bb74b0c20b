/*
 * Hosts a station info screen that combines a locally stored station with a fresh copy from the
 * network. Each onStart runs a StationRequest through RoboSpice, and a successful result goes to
 * StationAsyncHandler, which rewrites the station in the content provider in three chained steps.
 * When the base class's load brings a complete station and the view exists, the map and content
 * fragments are added once into the frame and the progress bar is removed. If the request fails
 * while the stored station is incomplete, the screen is left and a dialog opens instead.
 * StationSaveHelper drives the options menu.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.io.request.StationRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.ui.fragment.results.UndergroundStationsDialogFragment;
import com.fentarix.rail.android.util.QLog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.thameslinkgreatnorthern.ontrack.R;

public class StationInfoParentFragment extends BaseStationInfoFragment implements StationSaveHelper.SavedStation {

    public FrameLayout mFrameLayout;
    public ProgressBar mProgressBar;
    public StationSaveHelper<StationInfoParentFragment> saveHelper;
    public StationAsyncHandler asyncHandler;
    /**
     * Created with the fragment; it is started in onStart and asked to stop in onStop.
     */
    public final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    @Override
    public void setStationSaved(String crs, boolean saved) {

    }

    public class StationRequestListener implements RequestListener<Station> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Checks the fragment's stored station, not the request; with a null or complete
            // station, nothing happens on failure.
            if(station != null && !station.isStationComplete()) {
                // Pops the top back stack before showing the dialog on the activity's fragment
                // manager.
                getTopFragmentManager().popBackStack();
                UndergroundStationsDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), UndergroundStationsDialogFragment.TAG);
            }
        }

        @Override
        public void onRequestSuccess(Station station) {
            if(station != null) {
                // Starts the delete, insert and update chain; a null result writes nothing.
                asyncHandler.saveStation(station);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery journeyQuery) {
        // The base class handles the cursor first; the title and child fragments are then
        // refreshed from the station field.
        super.onLoadFinished(loader, cursor, journeyQuery);
        updateTitle();
        addChildFragments();
    }

    public final <F extends Fragment & Tagged> void addTaggedFragment(FragmentTransaction fragmentTransaction, F f) {
        // Each child is added under its own generateTag value, for example
        // StationInfoMapFragment.XYZ.
        fragmentTransaction.add(R.id.station_info_parent_frame, f, f.generateTag());
    }

    public final void addChildFragments() {
        // Called from both onViewCreated and onLoadFinished, but it acts only once. It needs a
        // view and a complete station, and it stops as soon as the frame already holds a fragment.
        if (getView() != null && this.station != null && this.station.isStationComplete() && getChildFragmentManager().findFragmentById(R.id.station_info_parent_frame) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // The children are not on the back stack, so pressing back does not remove them
            // separately.
            fragmentTransaction.disallowAddToBackStack();
            // The map is added before the content fragment, so the content's view sits above the
            // map in the frame.
            addTaggedFragment(fragmentTransaction, StationInfoHelper.newInstanceWithCrs(StationInfoMapFragment.class, this.crs));
            addTaggedFragment(fragmentTransaction, StationInfoHelper.newInstanceWithCrs(StationInfoContentFragment.class, this.crs));
            fragmentTransaction.commit();
            // The field is null after the first removal, so the progress bar is removed only once.
            if (this.mProgressBar != null) {
                this.mFrameLayout.removeView(this.mProgressBar);
                this.mProgressBar = null;
            }
        }
    }

    public final void updateTitle() {
        // Falls back to the generic title string until a station is available.
        if (station != null) {
            mAppCompatActivity.getSupportActionBar().setTitle(station.getName());
        } else {
            mAppCompatActivity.getSupportActionBar().setTitle(getString(R.string.station_info_title));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.saveHelper.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the crs field as it stands after the base onCreate.
        this.saveHelper = new StationSaveHelper<>(this, this.crs);
        this.asyncHandler = new StationAsyncHandler(getActivity().getContentResolver());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.saveHelper.createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_station_info_parent, parent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the save helper before dropping it and the view references.
        this.saveHelper.stop();
        this.saveHelper = null;
        this.asyncHandler = null;
        this.mFrameLayout = null;
        this.mProgressBar = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save helper sees the item first; the base class is asked only when the helper does
        // not handle it.
        if (this.saveHelper.handleMenuItem(item) || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        this.saveHelper.updateMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
        // Runs each time the fragment starts, so every return to the screen fetches the station
        // again.
        spiceManager.execute(new StationRequest(this.crs), new StationRequestListener());
    }

    @Override
    public void onStop() {
        // Only a started manager is asked to stop.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addChildFragments();
    }


    /**
     * Writes a fetched station to the content provider off the main thread, in a fixed order.
     * First it deletes the station's accessibility rows, then it inserts new ones when the station
     * has any, then it updates the station row. Each step starts from the completion callback of
     * the step before, checked by token.
     */
    public static class StationAsyncHandler extends AsyncQueryHandler {

        /**
         * The station being written; saveStation sets it and the later steps read it, so a second
         * save during a chain makes those steps use the newer station.
         */
        public Station pendingStation;
        private static final int UPDATE_TOKEN = 0;
        private static final int DELETE_TOKEN = 1;
        private static final int INSERT_TOKEN = 2;

        public StationAsyncHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public void onDeleteComplete(int token, Object cookie, int result) {
            if (token == DELETE_TOKEN) {
                QLog.info("Station: Impaired Deleted");
                insertImpairedAccess(pendingStation);
            }
        }

        @Override
        public void onUpdateComplete(int token, Object cookie, int result) {
            if (token == UPDATE_TOKEN) {
                QLog.info("Station: Updated");
            }
        }

        @Override
        public void onInsertComplete(int token, Object cookie, Uri uri) {
            if (token == INSERT_TOKEN) {
                QLog.info("Station: Impaired Inserted");
                updateStation(pendingStation);
            }
        }

        public final void updateStation(Station station) {
            // Updates the row at the station's CRS URI with the station's own content values.
            startUpdate(UPDATE_TOKEN, null, JourneyContract.Stations.uriForCrs(station.getCrsCode()), station.getContentValues(), null, null);
        }

        public final void deleteImpairedAccess(Station station) {
            startDelete(DELETE_TOKEN, null, JourneyContract.StationAccessibility.buildPathUri(station.getCrsCode()), null, null);
        }

        public final void insertImpairedAccess(Station station) {
            // With no impaired access data, the insert is skipped and the chain goes straight to
            // the update.
            if (station.getImpairedAccess() == null) {
                updateStation(pendingStation);
            } else {
                startInsert(INSERT_TOKEN, null, JourneyContract.StationAccessibility.stationAccessibilityUri, station.getImpairedAccess().getContentValues(station.getCrsCode()));
            }
        }

        /**
         * Entry point of the chain; null is ignored.
         */
        public void saveStation(Station station) {
            if (station != null) {
                pendingStation = station;
                deleteImpairedAccess(station);
            }
        }
    }
}
