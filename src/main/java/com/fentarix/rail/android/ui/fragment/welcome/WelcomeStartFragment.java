/*
 * Runs the first welcome screen: it fills the title from string resources, plays a one-time
 * entrance animation, and routes skip and walkthrough taps to the host activity, which must
 * implement WalkthroughListener. Views are bound in onViewCreated before the title is set or the
 * animation is queued. Repeated taps on the train logo start a spin, and analytics record the
 * screen view and the skip.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.analytics.Analytics$WalkThroughEvent;
import com.fentarix.rail.android.ui.activity.WalkthroughListener;
import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.thameslinkgreatnorthern.ontrack.R;

public class WelcomeStartFragment extends Fragment {

    public TrainIconProgressView mTrainIcon;

    public TextView mTitle;

    public TextView mSkip;

    public Button mWalkThroughButton;

    public boolean entranceStarted;
    public int clickCount;

    public static WelcomeStartFragment newInstance() {
        return new WelcomeStartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // The title format takes the toc_name and app_store_name strings as its two arguments.
        mTitle.setText(getString(R.string.welcome_title_format, getText(R.string.toc_name), getText(R.string.app_store_name)));

        // entranceStarted lives on the fragment instance, so a view recreated for the same
        // instance does not replay the animation.
        if (!entranceStarted) {
            entranceStarted = true;
            // Posting to the icon defers the animation until after layout, so the measured heights
            // read in animateEntrance are filled in.
            mTrainIcon.post(new Runnable() {
                @Override
                public void run() {
                    animateEntrance();
                }
            });
        }
    }

    public final void animateEntrance() {

        int mediumAnimationDuration = getResources().getInteger(R.integer.anim_medium);
        int shortAnimationDuration = getResources().getInteger(R.integer.anim_short);

        ViewCompat.setAlpha(mTitle, 0);
        ViewCompat.setAlpha(mWalkThroughButton, 0);
        ViewCompat.setAlpha(mSkip, 0);

        // The icon starts half the combined title and button height lower; for example, a 100 px
        // title and a 60 px button give 80 px. It then slides to 0 over the medium duration. The
        // three views set to alpha 0 above wait that same duration, then fade in over the short
        // one.
        ViewCompat.setTranslationY(mTrainIcon, (mTitle.getMeasuredHeight() + mWalkThroughButton.getMeasuredHeight()) * 0.5f);
        ViewCompat.animate(mTrainIcon).translationY(0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(mediumAnimationDuration).start();
        ViewCompat.animate(mTitle).alpha(1f).setInterpolator(new DecelerateInterpolator()).setStartDelay(mediumAnimationDuration).setDuration(shortAnimationDuration).start();
        ViewCompat.animate(mWalkThroughButton).alpha(1f).setInterpolator(new DecelerateInterpolator()).setStartDelay(mediumAnimationDuration).setDuration(shortAnimationDuration).start();
        ViewCompat.animate(mSkip).alpha(1f).setInterpolator(new DecelerateInterpolator()).setStartDelay(mediumAnimationDuration).setDuration(shortAnimationDuration).start();
    }

    public void onClickSkip() {
        // The skip is logged before control passes to the activity.
        Analytics$WalkThroughEvent.trackWalkThrough("Skip");
        ((WalkthroughListener) getActivity()).onGetStartedClicked();
    }

    public void onClickTrainLogo() {
        clickCount++;
        // The fifth tap (count 5 > 4) starts an animation to 1080 degrees over one second and
        // resets the count to 0.
        if (clickCount > 4) {
            clickCount = 0;
            ViewCompat.animate(mTrainIcon).rotation(1080).setDuration(1000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    public void onClickWalkThrough() {
        ((WalkthroughListener) getActivity()).onTourClicked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Analytics$View.trackScreenView("WalkThrough");
    }
}
