/*
 * Shows a train progress animation, and once it reports completion, moves to the home screen
 * through WelcomeActivity.launchHome.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.ui.activity.WelcomeActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.thameslinkgreatnorthern.ontrack.R;

public class WelcomePreFetchFragment extends BaseFragment {

    /**
     * This must be bound before onViewCreated runs, since it is used there directly.
     */
    public TrainIconProgressView mTrainIcon;

    public static WelcomePreFetchFragment newInstance() {
        return new WelcomePreFetchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_pre_fetch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is registered before start(), so the completion callback is in place before
        // the progress runs.
        mTrainIcon.setProgressListener(new TrainIconProgressView.ProgressListener() {
            @Override
            public void onComplete() {
                WelcomeActivity.launchHome(getActivity());
            }
        });
        mTrainIcon.start();
    }

}
