package com.fentarix.rail.android.ui.fragment.smartcard;

import android.view.View;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.thameslinkgreatnorthern.ontrack.R;

public class SmartcardTabsFragment$$ViewInjector<T extends SmartcardTabsFragment>
implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T t, Object obj) {
        // Fails with an exception if the layout has no R.id.tabs view or it is not a TabLayout.
        t.tabs = (TabLayout)finder.castView((View)finder.findRequiredView(obj, R.id.tabs, "field 'tabs'"), R.id.tabs, "field 'tabs'");
    }

    public void reset(T t) {
        // Clearing the field lets the view be released after it is destroyed.
        t.tabs = null;
    }
}
