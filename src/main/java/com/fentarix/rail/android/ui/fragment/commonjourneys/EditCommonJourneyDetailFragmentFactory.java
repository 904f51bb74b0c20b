/*
 * Chooses the detail fragment for the running flavour: THAMESLINK gets
 * ThamesEditCommonJourneyDetailFragment from newInstance2, and every other flavour gets the base
 * fragment from newInstance, both given the same original journey.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.app.ThamesEditCommonJourneyDetailFragment;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;

public class EditCommonJourneyDetailFragmentFactory {

    public static final EditCommonJourneyDetailFragment create(NewCommonJourney originalJourney) {
        final EditCommonJourneyDetailFragment fragment;
        if (Flavour.THAMESLINK == Flavour.get()) {
            fragment = ThamesEditCommonJourneyDetailFragment.newInstance2(originalJourney);

        } else {
            fragment = EditCommonJourneyDetailFragment.newInstance(originalJourney);
        }
        return fragment;
    }

}
