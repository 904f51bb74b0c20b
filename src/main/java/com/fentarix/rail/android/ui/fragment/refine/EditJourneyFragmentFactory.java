/*
 * Chooses the edit-journey fragment to build: when the current Flavour equals the one checked, the
 * flavour-specific subclass's newInstance; otherwise EditJourneyFragment.newInstance, with the
 * same request and target.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;

public class EditJourneyFragmentFactory {

    public static <T extends Fragment & EditJourneyFragment.EditJourneyCallbacks> EditJourneyFragment createEditJourneyFragment(RealTimeJourneyPlanRequest journeyRequest, final T targetFragment) {
        if (Flavour.THAMESLINK == Flavour.get()) {
            return ThamesEditJourneyFragment.newInstance(journeyRequest, targetFragment);
        }

        return EditJourneyFragment.newInstance(journeyRequest, targetFragment);
    }
}
