/*
 * Binds the holder's two text views and its move icon by id from the row view, with
 * findRequiredView failing when an id is absent from the layout. On reset, all three fields are
 * set back to null.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class EditCommonJourneyMasterFragmentAdapter$ViewHolder$$ViewInjector<T extends EditCommonJourneyMasterFragmentAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_journey_primary, "field 'mPrimary'");
    target.mPrimary = finder.castView(view, R.id.common_journey_primary, "field 'mPrimary'");
    view = finder.findRequiredView(source, R.id.common_journey_secondary, "field 'mSecondary'");
    target.mSecondary = finder.castView(view, R.id.common_journey_secondary, "field 'mSecondary'");
    // The holder makes mMove visible right after these bindings, so the row layout must contain
    // R.id.move.
    view = finder.findRequiredView(source, R.id.move, "field 'mMove'");
    target.mMove = finder.castView(view, R.id.move, "field 'mMove'");
  }

  @Override public void reset(T target) {
    target.mPrimary = null;
    target.mSecondary = null;
    target.mMove = null;
  }
}
