/*
 * Binds the info fragment's table field to the info_table view of an inflated layout, throwing if
 * that view is missing or not a TableLayout. reset clears the field.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.view.View;
import android.widget.TableLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class SmartcardTicketInfoFragment$$ViewInjector<T extends SmartcardTicketInfoFragment>
    implements ButterKnife.Injector<T>
{
    public SmartcardTicketInfoFragment$$ViewInjector()
    {
    }

    public void reset(T target)
    {
        target.infoTable = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        target.infoTable = (TableLayout)finder.castView((View)finder.findRequiredView(source, R.id.info_table, "field 'infoTable'"), R.id.info_table, "field 'infoTable'");
    }
}
