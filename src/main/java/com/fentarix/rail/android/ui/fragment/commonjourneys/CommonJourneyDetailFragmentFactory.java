/*
 * Chooses the add journey detail screen by app flavour: THAMESLINK gets the Thames subclass
 * through newInstance3, and every other flavour gets the base fragment.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import com.fentarix.rail.android.app.Flavour;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;

public class CommonJourneyDetailFragmentFactory {

  public static final AddCommonJourneyDetailFragment create(NewCommonJourney journey) {
    if (Flavour.THAMESLINK == Flavour.get()) {
      return ThamesAddCommonJourneyDetailFragment.newInstance3(journey);
    }

    return AddCommonJourneyDetailFragment.newInstance(journey);
  }
}
