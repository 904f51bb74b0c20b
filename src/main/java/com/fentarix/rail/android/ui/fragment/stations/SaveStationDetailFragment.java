/*
 * Screen for adding a saved station: it shows the chosen station's name, an alias field and a
 * pager of icons, and writes the result through SaveStationAsyncQueryHandler. The working Station
 * is restored from saved state or built in onCreate from the station cache using the CRS argument;
 * onSaveInstanceState stores it with the current icon and alias. Tapping the name overlay pushes a
 * station picker that targets this fragment, and onJourneyChanged then posts an update through
 * runnableController, which is paused and resumed with the fragment. Saving starts the update,
 * records analytics, hides the keyboard and pops the back stack.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.fentarix.rail.android.app.analytics.Analytics$SavedStationsEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

public class SaveStationDetailFragment extends BaseFragment implements StationFragmentHelper.StationFragmentCallbacks {

    /**
     * The first two keys are the arguments written by newInstance; KEY_SAVED_STATION holds the
     * working station in instance state.
     */
    private static final String ARG_STATION_CRS = "station_crs";
    private static final String ARG_SAVED_STATIONS_COUNT = "saved_stations_count";
    private static final String KEY_SAVED_STATION = "station";

    /**
     * These are set by the view injector, so they are null until the view is bound and again after
     * reset.
     */
    public EditText mStationName;
    public EditText mStationAlias;
    public View mStationNameOverlay;
    public ViewPager mViewPager;
    public ViewPagerIndicator mViewPagerIndicator;
    public Button mSaveBtn;

    /**
     * A separate Station that receives only the CRS and name from the cache, so later alias and
     * icon changes stay on this copy.
     */
    public Station station;
    /**
     * The number of saved stations passed in at creation; the save analytics event reports
     * savedCount + 1.
     */
    public int savedCount;

    public SaveStationAsyncQueryHandler queryHandler;
    public StationIconViewPagerAdapter iconAdapter;

    public final UiRunnableController runnableController = new UiRunnableController(this);

    public SaveStationDetailFragment() {
    }

    /**
     * The screen view is tracked when the instance is created, not when the fragment is shown.
     */
    public static SaveStationDetailFragment newInstance(String stationCrs, int savedCount) {
        Analytics$View.trackScreenView("SavedStationsAdd");
        SaveStationDetailFragment fragment = new SaveStationDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATION_CRS, stationCrs);
        args.putInt(ARG_SAVED_STATIONS_COUNT, savedCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onJourneyChanged(StationsJourneyType journeyType, RealTimeJourneyPlanRequest request) {
        // The update goes through runnableController, whose pause and resume are tied to this
        // fragment's onPause and onResume.
        runnableController.post(new Runnable() {
            @Override
            public void run() {
                StationLruCache cache = StationLruCache.getInstance();
                // The station is taken from the request's origin CRS, whatever journeyType is
                // passed.
                final Station station = cache.getStationByCode(request.getOriginCrsCode().getStationCrs(), getActivity());
                // Enable the save button
                mSaveBtn.setEnabled(true);
                // Set the station here
                SaveStationDetailFragment.this.station.setCrs(station.getCrs());
                // The local station shadows the field, so the qualified this is needed to update
                // the fragment's working copy.
                SaveStationDetailFragment.this.station.setName(station.getName());
                mStationName.setText(station.getName());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedCount = getArguments().getInt(ARG_SAVED_STATIONS_COUNT);

        queryHandler = new SaveStationAsyncQueryHandler(getActivity(), getActivity().getContentResolver());

        // Restoring keeps the alias and icon captured in onSaveInstanceState, while a fresh start
        // copies only the CRS and name from the cache.
        if (savedInstanceState != null) {
            station = (Station) savedInstanceState.getParcelable(KEY_SAVED_STATION);
        } else {
            String stationCrs = getArguments().getString(ARG_STATION_CRS);
            StationLruCache cache = StationLruCache.getInstance();
            Station lruStation = cache.getStationByCode(stationCrs, getActivity());
            station = new Station();
            station.setCrs(lruStation.getCrs());
            station.setName(lruStation.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_station_detail, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        runnableController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        runnableController.resume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_station);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both are set only once the view has been created; without them, the station is stored as
        // it already stands.
        if (iconAdapter != null && mStationAlias != null) {
            station.setIcon(iconAdapter.getSelectedIconOrDefault());
            station.setAlias(mStationAlias.getText().toString());
        }

        outState.putParcelable(KEY_SAVED_STATION, station);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty name disables saving until onJourneyChanged supplies a station and enables the
        // button again.
        if (!TextUtils.isEmpty(station.getName())) {
            mStationName.setText(station.getName());
        } else {
            // Disable the save button
            mSaveBtn.setEnabled(false);
        }

        if (!TextUtils.isEmpty(station.getAlias())) {
            mStationAlias.setText(station.getAlias());
        }

        // The pager starts on station.getIcon(), so a restored icon choice appears selected again.
        iconAdapter = new StationIconViewPagerAdapter(getActivity(), new PrimaryColourStationIconsImpl(), station.getIcon());
        mViewPager.setAdapter(iconAdapter);
        mViewPagerIndicator.setupWithViewPager(mViewPager, R.drawable.selector_view_pager_indicator_primary_colour);

        mStationNameOverlay.setOnClickListener(pickStationListener);
        mSaveBtn.setOnClickListener(saveClickListener);
    }

    public final View.OnClickListener pickStationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The host activity must implement NavigationController, or this cast throws
            // ClassCastException.
            final NavigationController activity = (NavigationController) getActivity();
            // Passing this fragment as the target is how the picked station reaches
            // onJourneyChanged.
            activity.pushFragment(StationFragmentHelper.newInstanceWithTarget(StationsParentFragment.class,
                    StationsJourneyType.FROM_POP,
                    StationPickerClient.FAVOURITE_STATION, null,
                    false,
                    SaveStationDetailFragment.this), null, true);
        }
    };

    public final View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The alias text is passed even when empty, and because it is non-null, savedValues
            // stores "" in the alias column.
            queryHandler.save(station.getCrs(), mStationAlias.getText().toString(), iconAdapter.getSelectedIconOrDefault());
            Analytics$SavedStationsEvent.trackSavedStationsValue(
                    "SaveStationFromWidget",
                    station.getCrs(),
                    savedCount + 1L);
            // Hide the keyboard
            KeyboardUtils.hideKeyboard(getActivity(), mStationAlias);

            // The pop happens straight after the asynchronous update is started, without waiting
            // for it to complete. A nested fragment pops its parent's manager; otherwise the
            // top-level manager is used.
            if (getParentFragment() != null) {
                getParentFragment().getFragmentManager().popBackStack();
            } else {
                getTopFragmentManager().popBackStack();
            }
        }
    };

}
