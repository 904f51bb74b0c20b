/*
 * Runs the steps of adding a common journey inside this fragment's child fragment manager: an
 * origin picker, then a destination picker, then the detail fragment from
 * CommonJourneyDetailFragmentFactory. journey collects the chosen codes and is saved and restored
 * across recreation. onViewCreated shows the step that matches which codes are set, unless a child
 * fragment is already showing. Each step is added to the child back stack, and back presses pop it
 * only while it holds two entries.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class AddCommonJourneyFragment extends BaseFragment implements StationFragmentHelper.StationFragmentCallbacks {

  /**
   * Holds the codes picked so far; its state decides which step onViewCreated shows.
   */
  public NewCommonJourney journey;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A fresh journey on first creation; after recreation the saved one is restored.
    if (savedInstanceState == null) {
      journey = new NewCommonJourney();
    } else {
      journey = savedInstanceState.getParcelable("new_common_journey");
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_add_common_journey, container, false);
  }

  public static AddCommonJourneyFragment newInstance() {
    return new AddCommonJourneyFragment();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A step already held by the child manager is kept as it is.
    if (getChildFragmentManager().findFragmentById(R.id.placeholder) != null) {
      return;
    }

    // For example an origin set with no destination resumes at the destination picker, and both
    // set go straight to the detail fragment.
    if (journey.getOriginCrsCode() != null && journey.getDestinationCrsCode() != null) {
      showDetailFragment();
    } else if (journey.getOriginCrsCode() != null){
      showToStationPicker();
    } else {
      showFromStationPicker();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelable("new_common_journey", journey);
  }

  @Override
  public boolean onBackPressed() {
    // Only with exactly two entries is the child stack popped; for example after the origin and
    // destination pickers, back returns to the origin picker. Any other count falls through to the
    // base handling.
    if (getChildFragmentManager().getBackStackEntryCount() == 2) {
      getChildFragmentManager().popBackStack();
      return true;
    }

    return super.onBackPressed();
  }

  @Override
  public void onJourneyChanged(StationsJourneyType journeyType,
      RealTimeJourneyPlanRequest journeyPlanRequest) {
    // The origin moves the flow to the destination picker and the destination moves it to the
    // detail screen; the CrsCode objects are stored as received, and other journey types are
    // ignored.
    switch (journeyType) {
      case COMMON_JOURNEY_FROM:
        journey.setOriginCrsCode(journeyPlanRequest.getOriginCrsCode());
        showToStationPicker();
        break;

      case COMMON_JOURNEY_TO:
        journey.setDestinationCrsCode(journeyPlanRequest.getDestinationCrsCode());
        showDetailFragment();
        break;

      default:
        break;
    }
  }

  public final void showToStationPicker() {
    replaceFragment(StationFragmentHelper.newInstance(
        StationsParentFragment.class,
        StationsJourneyType.COMMON_JOURNEY_TO,
        StationPickerClient.COMMON_JOURNEY,
        null));
  }

  public final void showFromStationPicker() {
    replaceFragment(StationFragmentHelper.newInstance(
        StationsParentFragment.class,
        StationsJourneyType.COMMON_JOURNEY_FROM,
        StationPickerClient.COMMON_JOURNEY,
        null));
  }

  public final void showDetailFragment() {
    // The detail fragment gets journey through its arguments and edits its own copy made in its
    // onCreate.
    BaseFragment fragment = CommonJourneyDetailFragmentFactory.create(journey);
    replaceFragment(fragment);
  }

  /**
   * Each step replaces the placeholder and adds one back stack entry under the fragment's tag,
   * which is what onBackPressed counts.
   */
  public final void replaceFragment(BaseFragment fragment) {
    FragmentTransaction transaction =
        getChildFragmentManager().beginTransaction();
    transaction.replace(R.id.placeholder, fragment);
    transaction.addToBackStack(fragment.generateTag());
    transaction.commit();
  }
}
