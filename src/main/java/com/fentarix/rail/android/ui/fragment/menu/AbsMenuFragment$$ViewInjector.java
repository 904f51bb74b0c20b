/*
 * Binds the fragment's two menu LinearLayouts by view id from the given source when inject runs,
 * and nulls both fields again when reset runs.
 */
package com.fentarix.rail.android.ui.fragment.menu;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class AbsMenuFragment$$ViewInjector<T extends AbsMenuFragment>
  implements ButterKnife.Injector<T>
{

  public void reset(T target)
  {
    target.mPrimaryMenuLayout = null;
    target.mSecondaryMenuLayout = null;
  }

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view;
    // findRequiredView throws rather than returning null when the id is missing, naming the quoted
    // field in its message. castView then checks that the found view is a LinearLayout.
    view = finder.findRequiredView(source, R.id.primary_menu_linear_layout, "field 'mPrimaryMenuLayout'");
    target.mPrimaryMenuLayout = (LinearLayout) finder.castView(view, R.id.primary_menu_linear_layout, "field 'mPrimaryMenuLayout'");
    view = finder.findRequiredView(source, R.id.secondary_menu_linear_layout, "field 'mSecondaryMenuLayout'");
    target.mSecondaryMenuLayout = (LinearLayout) finder.castView(view, R.id.secondary_menu_linear_layout, "field 'mSecondaryMenuLayout'");
  }
}
