/*
 * Handles the result of saving a new common journey on the Thames screen. On failure it picks a
 * message resource by error code and shows an error dialog. On success it logs an analytics event,
 * inserts the journey into the saved-journeys content URI through the fragment's async query
 * handler, and pops the back stack. The fragment's state is reached only through its static
 * accessor methods.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import com.fentarix.rail.android.app.analytics.Analytics$CommonJourneyEvent;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.util.JourneyUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class ThamesAddCommonJourneyDetailFragment$4 extends AbsCommonJourneyDetailFragment.Callbacks {
    public final ThamesAddCommonJourneyDetailFragment fragment;

    public ThamesAddCommonJourneyDetailFragment$4(ThamesAddCommonJourneyDetailFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onError(final int errorCode) {
        final int title = R.string.cannot_save_journey;
        int message = R.string.nre_generic_error_message;

        // Code 3 shows the bad-search-status message. Codes 1 and 2 show the cannot-save
        // description. Any other code keeps the generic message.
        if (errorCode == 3) {
            message = R.string.nre_journey_plan_bad_search_status;
        } else if (errorCode == 3
                || errorCode == 1
                || errorCode == 2) {
            message = R.string.cannot_save_journey_desc;
        }

        ErrorDialogFragment.newInstance(title, message).show(ThamesAddCommonJourneyDetailFragment.fragmentManagerForCallbacks(fragment), ErrorDialogFragment.TAG);
    }

    @Override
    public void onSave(final NewCommonJourney journey) {
        Analytics$CommonJourneyEvent.trackCommonJourney("ShowAddScreen");
        // The insert runs asynchronously with token 0 and no cookie. The back stack is popped
        // straight away, without waiting for the insert to finish.
        ThamesAddCommonJourneyDetailFragment.getQueryHandler(fragment).startInsert(0, null, JourneyContract.SavedJourneys.savedJourneysUri, JourneyUtils.toContentValues(journey));
        ThamesAddCommonJourneyDetailFragment.fragmentManagerFor(fragment).popBackStack();
    }
}
