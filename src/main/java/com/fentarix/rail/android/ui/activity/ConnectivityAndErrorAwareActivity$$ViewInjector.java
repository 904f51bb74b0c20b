/*
 * Binds the optional global error view and clears it on reset; a layout without that id leaves the
 * field null rather than failing injection.
 */
package com.fentarix.rail.android.ui.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class ConnectivityAndErrorAwareActivity$$ViewInjector<T extends ConnectivityAndErrorAwareActivity>
  implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {

    target.mGlobalErrorView =
      (TextView) finder.castView(finder.findOptionalView(source, R.id.global_error_view, null),
        R.id.global_error_view, "field 'mGlobalErrorView'");
  }

  @Override public void reset(T target) {
    target.mGlobalErrorView = null;
  }
}
