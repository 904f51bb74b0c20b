/*
 * Runs the add-a-saved-station flow inside the R.id.placeholder child container: a station picker
 * first, then SaveStationDetailFragment for the chosen origin. The picker reports its choice
 * through onJourneyChanged, which records the origin in journey and swaps in the detail screen.
 * journey is written to the saved state and read back in onCreate. After recreation without a
 * restored child, a fragment that already has an origin therefore opens the detail screen instead
 * of the picker.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class AddSavedStationFragment extends BaseFragment
        implements StationFragmentHelper.StationFragmentCallbacks {

    /**
     * Number of stations already saved, taken from the arguments and handed on unchanged to every
     * SaveStationDetailFragment this flow creates.
     */
    public int                      savedStationCount;
    /**
     * Holds the origin picked so far; its origin stays null until onJourneyChanged runs, and that
     * null is what onViewCreated tests to choose between picker and detail screen.
     */
    public NewCommonJourney         journey;

    private static final String NEW_SAVED_STATION_COUNT_KEY = "new_saved_station_count_key";

    /**
     * Use this factory rather than the constructor, because onCreate reads the count from the
     * arguments it sets.
     */
    public static AddSavedStationFragment newInstance(int savedStationCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(NEW_SAVED_STATION_COUNT_KEY, savedStationCount);

        AddSavedStationFragment addSavedStationFragment = new AddSavedStationFragment();
        addSavedStationFragment.setArguments(bundle);
        return addSavedStationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for an instance not made by newInstance, and this line would
        // then fail.
        savedStationCount = getArguments().getInt(NEW_SAVED_STATION_COUNT_KEY);
        // A new, empty journey only on first creation; on recreation the journey stored under
        // "new_common_journey" is used, so a picked origin survives.
        if (savedInstanceState == null) {
            journey = new NewCommonJourney();
        }
        else {
            journey = savedInstanceState.getParcelable("new_common_journey");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_saved_station, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putParcelable("new_common_journey", journey);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children restored by the child fragment manager stay in place, together with their
        // back stack.
        if (getChildFragmentManager().findFragmentById(R.id.placeholder) != null) {
            return;
        }
        // Once an origin exists, the picker is skipped and the detail screen opens straight away.
        if (journey.getOriginCrsCode() != null) {
            SaveStationDetailFragment detailFragment =
                    SaveStationDetailFragment.newInstance(
                            journey.getOriginCrsCode().getStationCrs(),
                            savedStationCount);
            showChildFragment(detailFragment);
        }
        else {
            showChildFragment(
                    StationFragmentHelper.newInstance(
                            StationsParentFragment.class,
                            StationsJourneyType.SAVED_STATION,
                            StationPickerClient.FAVOURITE_STATION,
                            null
                    )
            );
        }
    }

    /**
     * Replaces whatever is in the placeholder and records the step on the child back stack under
     * the fragment's own tag, so going back from the detail screen returns to the picker. commit()
     * is asynchronous, so the new child appears on a later pass of the main thread.
     */
    public final void showChildFragment(BaseFragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.placeholder,
                fragment);
        ft.addToBackStack(fragment.generateTag());
        ft.commit();
    }

    @Override
    public void onJourneyChanged(StationsJourneyType nextJourneyType, RealTimeJourneyPlanRequest request) {
        // The origin is stored before the detail screen is shown, so it is kept in the saved state
        // if the fragment is recreated. The request must carry an origin, because its station code
        // is read on the next line. nextJourneyType is not used.
        journey.setOriginCrsCode(request.getOriginCrsCode());
        SaveStationDetailFragment detailFragment =
                SaveStationDetailFragment.newInstance(request.getOriginCrsCode().getStationCrs(), savedStationCount);
        showChildFragment(detailFragment);
    }
}
