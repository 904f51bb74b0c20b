/*
 * Binds the Thames and Northern operator switches and the direct-trains switch from the fragment's
 * view after the parent injector has bound its own views. inject looks up each view by id and
 * stores the two operator switches in the fragment's public fields. It routes clicks on all three
 * views to onClickSwitch through a debouncing listener. reset clears the two fields this class
 * assigns.
 */
package com.fentarix.rail.android.app;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyDetailFragment$$ViewInjector;
import com.thameslinkgreatnorthern.ontrack.R;

public class ThamesEditCommonJourneyDetailFragment$$ViewInjector<T extends ThamesEditCommonJourneyDetailFragment>
        extends EditCommonJourneyDetailFragment$$ViewInjector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent injector runs first, so everything it binds is in place before the extra
        // views below are wired.
        super.inject(finder, target, source);

        View view;
        // findRequiredView throws with the quoted description if the id is missing from the
        // inflated layout, so this id must exist in every layout this fragment uses.
        view = finder.findRequiredView(source, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames' and method 'onClickSwitch'");
        target.mTocTrainsThames = finder.castView(view, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                // castParam casts the clicked view to SwitchPreferenceView; the quoted names only
                // serve the error message if that cast fails.
                target.onClickSwitch(
                        finder.<com.fentarix.rail.android.ui.views.SwitchPreferenceView>castParam(p0, "doClick", 0, "onClickSwitch", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern' and method 'onClickSwitch'");
        target.mTocTrainsNorthern = finder.castView(view, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClickSwitch(
                        finder.<com.fentarix.rail.android.ui.views.SwitchPreferenceView>castParam(p0, "doClick", 0, "onClickSwitch", 0)
                );
            }
        });
        // This view only gets a click handler here; no field of the target is assigned from it in
        // this injector.
        view = finder.findRequiredView(source, R.id.common_journey_direct_trains, "method 'onClickSwitch'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onClickSwitch(
                        finder.<com.fentarix.rail.android.ui.views.SwitchPreferenceView>castParam(p0, "doClick", 0, "onClickSwitch", 0)
                );
            }
        });
    }

    @Override
    public void reset(T target) {
        // After the parent clears its fields, only the two fields assigned in inject are cleared
        // here, so no view references outlive the view.
        super.reset(target);
        target.mTocTrainsThames = null;
        target.mTocTrainsNorthern = null;
    }
}
