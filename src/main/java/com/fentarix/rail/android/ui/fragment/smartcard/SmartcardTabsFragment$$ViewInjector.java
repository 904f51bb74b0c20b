/*
 * Binds the required tabs view from the inflated layout into the fragment's tabs field on inject,
 * and sets that field back to null on reset.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class SmartcardTabsFragment$$ViewInjector<T extends SmartcardTabsFragment>
implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.tabs = finder.castView(finder.findRequiredView(source, R.id.tabs, "field 'tabs'"), R.id.tabs, "field 'tabs'");
    }

    public void reset(T target) {
        target.tabs = null;
    }
}
