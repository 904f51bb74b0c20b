/*
 * Adds a new common journey. It builds on the shared detail fragment by storing the starting
 * journey in the arguments and supplying Callbacks that show an error dialog for each failed
 * check. On save it inserts the journey into the saved journeys content provider in the background
 * and pops the top fragment manager's back stack without waiting for the insert. The action bar
 * title is set again when the fragment resumes, after a station change and on back press.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.os.Bundle;

import com.fentarix.rail.android.app.analytics.Analytics$CommonJourneyEvent;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.util.JourneyUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class AddCommonJourneyDetailFragment extends AbsCommonJourneyDetailFragment {

  public AsyncQueryHandler queryHandler;

  /**
   * Stores the journey under the same argument key the base onCreate reads it from.
   */
  public static AddCommonJourneyDetailFragment newInstance(NewCommonJourney journey) {
    AddCommonJourneyDetailFragment fragment = new AddCommonJourneyDetailFragment();
    Bundle args = new Bundle();
    args.putParcelable("original_common_journey", journey);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Needs an attached activity for its content resolver; the anonymous subclass overrides
    // nothing, so the insert's completion is not observed.
    queryHandler =
        new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
  }

  @Override
  public void onResume() {
    super.onResume();

    mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
  }

  @Override
  public void onJourneyChanged(final StationsJourneyType journeyType,
      final RealTimeJourneyPlanRequest journeyPlanRequest) {
    super.onJourneyChanged(journeyType, journeyPlanRequest);

    // The title is set again after the base update, so the title stays on the add screen after
    // returning from a station picker.
    mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);
  }

  @Override
  public Callbacks getCallbacks() {
    return callbacks;
  }

  @Override
  public boolean onBackPressed() {
    mAppCompatActivity.getSupportActionBar().setTitle(R.string.add_new_common_journey);

    return super.onBackPressed();
  }

  public final Callbacks callbacks = new Callbacks() {
    @Override
    public void onError(int errorKey) {
      // Keys 1 and 2 share one dialog, key 3 shows a different message, and any other key is
      // ignored.
      switch (errorKey) {
        // Origin or destination missing
        case 2:
        case 1:
          ErrorDialogFragment.newInstance(R.string.cannot_save_journey,
              R.string.cannot_save_journey_desc)
              .show(getTopFragmentManager(),
                  ErrorDialogFragment.TAG);
          break;

        // Origin and destination are the same station
        case 3:
          ErrorDialogFragment.newInstance(R.string.cannot_save_journey,
              R.string.nre_journey_plan_bad_search_status)
              .show(getTopFragmentManager(),
                  ErrorDialogFragment.TAG);
          break;
      }
    }

    @Override
    public void onSave(NewCommonJourney journey) {
      // The event is tracked first, then the insert starts with token 0 and no cookie, and the
      // screen is popped right away.
      Analytics$CommonJourneyEvent.trackCommonJourney("ShowAddScreen");
      queryHandler.
          startInsert(
              0,
              null,
              JourneyContract.SavedJourneys.savedJourneysUri,
              JourneyUtils.toContentValues(journey));
      getTopFragmentManager().popBackStack();
    }
  };

}
