/*
 * Binds the login-required container of a TicketWalletParentFragment and gives the login button a
 * debounced click listener that calls startLogin. reset clears the one stored field.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class TicketWalletParentFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletParentFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.login_required_container, "field 'mLoginRequiredViewContainer'");
        target.mLoginRequiredViewContainer = view;
        // The login button is looked up only for its listener and is not stored, so reset does not
        // clear it.
        view = finder.findRequiredView(source, R.id.login, "method 'login'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.startLogin();
                    }
                }
        );
    }

    @Override
    public void reset(T target) {
        target.mLoginRequiredViewContainer = null;
    }
}
