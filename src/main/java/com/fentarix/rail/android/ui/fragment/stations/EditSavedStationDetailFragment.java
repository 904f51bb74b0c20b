/*
 * Edits one saved station: its station, its alias and its icon, or deletes it. onCreate looks up
 * the stored station for the CRS argument and keeps it as originalStation; editedStation is a
 * working copy, or the copy restored from the saved state. Tapping the name opens a station picker
 * targeted at this fragment, and the picker's choice comes back through onJourneyChanged, which is
 * queued on uiRunnableController. Save removes the old entry when the CRS changed, then writes the
 * edited station through SaveStationAsyncQueryHandler. Delete goes through a confirmation dialog
 * whose answer arrives in onDelete. Both save and delete end by popping the top back stack.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.fentarix.rail.android.app.analytics.Analytics$SavedStationsEvent;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.dialog.DeleteDialogFragment;
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

public class EditSavedStationDetailFragment extends BaseFragment
        implements DeleteDialogFragment.Callbacks, StationFragmentHelper.StationFragmentCallbacks {

    /**
     * The station as it is stored now; its CRS is the key that both save and delete remove.
     */
    public Station originalStation;
    /**
     * Working copy: the picker changes its CRS and name, and the alias and icon are copied into it
     * only when state is saved.
     */
    public Station editedStation;

    public SaveStationAsyncQueryHandler queryHandler;

    /**
     * Argument key for the saved-station count that newInstance puts in.
     */
    private static final String SAVED_COUNT = "saved_stations_count";

    /**
     * Paused in onPause and resumed in onResume; onJourneyChanged posts its view updates through
     * it.
     */
    public final UiRunnableController uiRunnableController = new UiRunnableController(this);

    /**
     * Used only as the numeric value of the analytics event sent when the station is replaced.
     */
    public int savedStationsCount;
    public StationIconViewPagerAdapter iconAdapter;

    public EditText mStationName;

    public EditText mStationAlias;

    public View mStationNameOverlay;

    public ViewPager mViewPager;

    public ViewPagerIndicator mViewPagerIndicator;

    public Button mSaveBtn;

    public Button mDeleteBtn;

    /**
     * Asks for confirmation in the child fragment manager; a confirmed delete is handled in
     * onDelete.
     */
    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DeleteDialogFragment fragment = DeleteDialogFragment.newInstance(R.string.delete_this_station, R.string.delete_this_station_prompt);
            fragment.show(getChildFragmentManager(), DeleteDialogFragment.TAG);
        }
    };

    public final View.OnClickListener stationNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This fragment is passed as the target, so the picked station comes back through
            // onJourneyChanged.
            StationsParentFragment fragment = StationFragmentHelper.newInstanceWithTarget(
                    StationsParentFragment.class,
                    StationsJourneyType.FROM_POP,
                    StationPickerClient.FAVOURITE_STATION,
                    null,
                    false,
                    EditSavedStationDetailFragment.this
            );
            // The cast assumes the host activity implements NavigationController; any other host
            // throws ClassCastException here.
            NavigationController navController = (NavigationController) getActivity();
            navController.pushFragment(fragment, null, true);
        }
    };

    public final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A different station replaces the originally saved one
            if (!editedStation.getCrs().equals(originalStation.getCrs())) {
                // The old entry is removed before the new one is written, otherwise both CRS codes
                // would stay saved. Example: a station saved as A and re-picked as B removes A,
                // then saves B.
                queryHandler.remove(originalStation.getCrs());
                Analytics$SavedStationsEvent.trackSavedStationsValue(
                        "SaveStationFromWidget",
                        editedStation.getCrs(),
                        Long.valueOf(savedStationsCount)
                );
            }

            // Always runs, also when the CRS is unchanged, so alias and icon edits are stored.
            // They are read straight from the views, not from editedStation.
            queryHandler.save(
                    editedStation.getCrs(),
                    mStationAlias.getText().toString(),
                    iconAdapter.getSelectedIconOrDefault());
            KeyboardUtils.hideKeyboard(getActivity(), mStationAlias);
            // Leaves the edit screen after handing the save to the query handler.
            getTopFragmentManager().popBackStack();
        }
    };

    public static EditSavedStationDetailFragment newInstance(String crs, int savedStationsCount) {
        EditSavedStationDetailFragment fragment = new EditSavedStationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("saved_station_id", crs);
        bundle.putInt(SAVED_COUNT, savedStationsCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedStationsCount = getArguments().getInt(SAVED_COUNT);
        // The cached station for the CRS argument; later code dereferences it, so the lookup must
        // find a station.
        originalStation = StationLruCache.getInstance().getStationByCode(
                getArguments().getString("saved_station_id"),
                getActivity()
        );
        queryHandler = new SaveStationAsyncQueryHandler(getActivity(), getActivity().getContentResolver());

        // Only the edited copy is restored; originalStation is looked up again from the cache on
        // every creation.
        if (savedInstanceState != null) {
            editedStation = savedInstanceState.getParcelable("edit_saved_station_id");
        }
        else {
            // A copy, so edits never touch originalStation, which save and delete compare against
            // and remove by.
            editedStation = originalStation.copy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_saved_station_detail, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiRunnableController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiRunnableController.resume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_saved_station);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter and the alias field may not exist when state is saved, for example before
        // the view is built. The live alias and icon are copied into editedStation only when both
        // exist.
        if (iconAdapter != null && mStationAlias != null) {
            editedStation.setIcon(iconAdapter.getSelectedIconOrDefault());
            editedStation.setAlias(mStationAlias.getText().toString());
        }
        outState.putParcelable("edit_saved_station_id", editedStation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStationName.setText(editedStation.getName());
        mStationNameOverlay.setOnClickListener(stationNameClickListener);

        // The alias field is filled only when the stored station has a non-empty alias. The text
        // comes from editedStation, so after recreation it shows the alias captured in
        // onSaveInstanceState.
        if (!TextUtils.isEmpty(originalStation.getAlias())) {
            mStationAlias.setText(editedStation.getAlias());
        }

        // The edited station's icon is passed in as the starting selection; save later reads the
        // selection back with getSelectedIconOrDefault.
        iconAdapter = new StationIconViewPagerAdapter(getActivity(), new PrimaryColourStationIconsImpl(), editedStation.getIcon());
        mViewPager.setAdapter(iconAdapter);
        // The indicator is bound after the adapter is set on the pager.
        mViewPagerIndicator.setupWithViewPager(mViewPager, R.drawable.selector_view_pager_indicator_primary_colour);

        mSaveBtn.setOnClickListener(saveClickListener);
        mDeleteBtn.setOnClickListener(deleteClickListener);
    }

    @Override
    public void onDelete() {
        // The stored entry is the original station, also when a different station was picked but
        // not saved.
        queryHandler.remove(originalStation.getCrs());
        // Keyboard hidden and screen left the same way as after a save.
        KeyboardUtils.hideKeyboard(getActivity(), mStationAlias);
        getTopFragmentManager().popBackStack();
    }

    @Override
    public void onJourneyChanged(StationsJourneyType nextJourneyType, final RealTimeJourneyPlanRequest request) {
        // Queued on the controller instead of running at once, because the picker reports while
        // this fragment is not resumed. The task updates the name field when it runs.
        uiRunnableController.post(new Runnable() {
            @Override
            public void run() {
                // The full station is looked up from the cache by the picked CRS. Only CRS and
                // name change; alias and icon are left as they are.
                Station station = StationLruCache.getInstance().getStationByCode(request.getOriginCrsCode().getStationCrs(), getActivity());
                editedStation.setCrs(station.getCrs());
                editedStation.setName(station.getName());
                mStationName.setText(station.getName());
            }
        });
    }
}
