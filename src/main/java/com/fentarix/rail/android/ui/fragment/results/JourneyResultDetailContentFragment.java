/*
 * Hosts the journey result header and legs list as child fragments, and slides both out of the way
 * while a map is shown. The map state lives in showingMap. JourneyResultShowMapEvent posts
 * received while the fragment is resumed change it, saved state carries it across recreation, and
 * it is applied again on each resume. A back press while the map shows posts an event to hide the
 * map instead of leaving.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.app.events.JourneyResultShowMapEvent;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

public final class JourneyResultDetailContentFragment extends BaseJourneyResultFragment {

    /**
     * Container of the child fragment views; setMapShown treats its first child as the header and
     * its second as the content.
     */
    public ViewGroup mLayout;

    public final Bus bus = BusProvider.getInstance().getBus();

    public transient boolean showingMap = false;

    public JourneyResultDetailContentFragment() {
        super();
    }

    public final <F extends Fragment & Tagged> void addChildFragment(FragmentTransaction transaction,
            F fragment) {
        // Each child is added into the same container under the tag that the child generates
        // itself.
        transaction.add(R.id.journey_result_details_content_linear, fragment, fragment.generateTag());
    }

    @Override
    public boolean onBackPressed() {
        QLog.log("BackPressed Fragments");

        // Back is consumed while the map shows. The event goes out through the bus, and this
        // fragment's own subscriber, registered while resumed, hides the map.
        if (showingMap) {
            bus.post(new JourneyResultShowMapEvent(false));
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            showingMap = savedInstanceState.getBoolean("state_show_map", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journey_result_detail_content, container, false);
    }

    @Override
    public void onPause() {
        // un-register
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registration spans onResume to onPause, so map events are handled only while the
        // fragment is resumed, and the stored state is applied to the views on every resume.
        super.onResume();
        // register
        bus.register(this);
        // set showing
        setMapShown(showingMap);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state_show_map", showingMap);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children are added only on a fresh start; after recreation the child fragment manager
        // restores them itself, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            final FragmentManager fm = getChildFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.disallowAddToBackStack();
            // The header gets both the journey and the request, and the legs list gets only the
            // journey. Both are added in one commit with no back stack entry.
            addChildFragment(ft, JourneyResultFragmentHelper.newFragmentWithRequest(JourneyResultDetailHeaderFragment.class,
                    journey, request));
            addChildFragment(ft, JourneyResultFragmentHelper.newFragment(JourneyResultDetailLegsListFragment.class, journey));
            ft.commit();
        }
    }

    @Subscribe
    public void subscribeShowMapEvent(JourneyResultShowMapEvent event) {
        setMapShown(event.showMap);
    }

    /**
     * Stores the state even when the views are not ready. The animation runs only once the
     * container holds at least two children; until then the stored state waits for the next call,
     * such as the one from onResume.
     */
    public final void setMapShown(boolean state) {
        showingMap = state;

        if (mLayout != null && mLayout.getChildCount() >= 2) {
            final View headerView, contentView;
            headerView = mLayout.getChildAt(0);
            contentView = mLayout.getChildAt(1);
            if (headerView != null && contentView != null) {
                if (showingMap) {
                    slideOut(headerView, contentView);
                } else {
                    slideIn(headerView, contentView);
                }
            }
        }
    }

    public final void slideIn(View headerView, View contentView) {
        final int shortAnim = getResources().getInteger(R.integer.anim_short);
        ViewCompat.animate(headerView).translationY(0f)
                .setInterpolator(new DecelerateInterpolator()).setDuration(shortAnim).start();
        ViewCompat.animate(contentView).translationY(0f)
                .setInterpolator(new DecelerateInterpolator()).setDuration(shortAnim).start();
    }

    public final void slideOut(final View headerView, final View contentView) {
        // A view of zero height has not been laid out, so its slide distance is unknown. The
        // method retries once, on the content view's next layout, and only if the map is still
        // wanted by then.
        if (headerView.getHeight() == 0 || contentView.getHeight() == 0) {
            // Heights are not known yet; slide out once the children have been laid out.
            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    if (showingMap) {
                        slideOut(headerView, contentView);
                    }
                }
            });
            return;
        }
        final int shortAnim = getResources().getInteger(R.integer.anim_short);
        // The header moves up by its own height and the content moves down by its own height. For
        // example, a 120 px header ends at translationY -120; slideIn returns both to 0.
        ViewCompat.animate(headerView).translationY(-headerView.getHeight())
                .setInterpolator(new AccelerateInterpolator()).setDuration(shortAnim).start();
        ViewCompat.animate(contentView).translationY(contentView.getHeight())
                .setInterpolator(new AccelerateInterpolator()).setDuration(shortAnim).start();
    }
}
