/*
 * Binds the login-required container of MyAccountParentFragment and wires the login button to
 * startLogin. reset clears only the container field, because the button is never stored in a
 * field.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class MyAccountParentFragment$$ViewInjector<T extends MyAccountParentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mLoginRequiredViewContainer = finder.findRequiredView(source, R.id.login_required_container, "field 'mLoginRequiredViewContainer'");
    View view;
    view = finder.findRequiredView(source, R.id.login, "method 'login'");
    // The debouncing listener ignores a click that follows another one too closely, so a double
    // tap does not start login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.startLogin();
      }
    });
  }

  @Override public void reset(T target) {
    target.mLoginRequiredViewContainer = null;
  }
}
