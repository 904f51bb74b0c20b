/*
 * Base for journey result fragments. On creation it reads the journey, the plan request and the
 * seating services through a JourneyResultFragmentHelper bound to this fragment, and it refuses to
 * continue without a journey.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

public abstract class BaseJourneyResultFragment extends BaseFragment {

    /**
     * Also supplies this fragment's tag through generateTag.
     */
    public final JourneyResultFragmentHelper<BaseJourneyResultFragment> helper = new JourneyResultFragmentHelper<>(this);

    public Journey journey;
    public RealTimeJourneyPlanRequest request;
    public ArrayList<Service> services;

    public BaseJourneyResultFragment() {
        super();
    }

    @Override
    public String generateTag() {
        return helper.generateTag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        journey = helper.getJourney();
        request = helper.getRequest();
        services = helper.getSeatingServices();

        // A missing journey fails creation at once, so subclasses may use journey without a null
        // check after super.onCreate.
        if (journey == null) {
            throw new IllegalArgumentException("Journey Fragments MUST be provided a JourneyResult");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only journey is released here; request and services keep their references.
        journey = null;
    }

}
