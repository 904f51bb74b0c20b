/*
 * Binds the ticket fragment's view fields to views in an inflated layout and attaches two click
 * handlers. reset clears those fields again. A field added to inject must also be cleared in
 * reset.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class SmartcardTicketFragment$$ViewInjector<T extends SmartcardTicketFragment>
    implements ButterKnife.Injector<T>
{
    public SmartcardTicketFragment$$ViewInjector()
    {
    }

    /**
     * ButterKnife.reset calls this. It nulls each field that inject sets, so the fragment holds no
     * views from a torn-down layout. The listeners attached in inject stay on their views.
     */
    public void reset(T target)
    {
        target.notYetValidView = null;
        target.ticketView = null;
        target.passType = null;
        target.ticketRoute = null;
        target.ticketStatus = null;
        target.ticketType = null;
        target.ticketClass = null;
        target.ticketRestrictions = null;
        target.ticketValidity = null;
        target.ticketPassengers = null;
        target.ticketPrice = null;
        target.ticketRailcard = null;
        target.delayRepay = null;
        target.delayRepayLabel = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView throws, quoting the description, when the id is absent from the source,
        // so every view named here must exist in the layout. Plain View fields need no castView.
        target.notYetValidView = (View)finder.findRequiredView(source, R.id.not_valid_yet, "field 'notYetValidView'");
        target.ticketView = (View)finder.findRequiredView(source, R.id.ticket_view, "field 'ticketView'");
        // castView repeats the id and description only so that a view of the wrong type is
        // reported clearly.
        target.passType = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.pass_type, "field 'passType'"), R.id.pass_type, "field 'passType'");
        target.ticketRoute = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_route, "field 'ticketRoute'"), R.id.ticket_route, "field 'ticketRoute'");
        target.ticketStatus = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_status, "field 'ticketStatus'"), R.id.ticket_status, "field 'ticketStatus'");
        target.ticketType = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_type, "field 'ticketType'"), R.id.ticket_type, "field 'ticketType'");
        target.ticketClass = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_class, "field 'ticketClass'"), R.id.ticket_class, "field 'ticketClass'");
        // ticketRestrictions is bound to the ticket_flexi_today id, and ticketRailcard below is
        // bound to ticket_flexi_message. Field names and ids differ, so layout changes must follow
        // the ids.
        target.ticketRestrictions = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_flexi_today, "field 'ticketRestrictions'"), R.id.ticket_flexi_today, "field 'ticketRestrictions'");
        target.ticketValidity = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_validity, "field 'ticketValidity'"), R.id.ticket_validity, "field 'ticketValidity'");
        target.ticketPassengers = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_passengers, "field 'ticketPassengers'"), R.id.ticket_passengers, "field 'ticketPassengers'");
        target.ticketPrice = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_price, "field 'ticketPrice'"), R.id.ticket_price, "field 'ticketPrice'");
        target.ticketRailcard = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.ticket_flexi_message, "field 'ticketRailcard'"), R.id.ticket_flexi_message, "field 'ticketRailcard'");
        target.delayRepay = (View)finder.findRequiredView(source, R.id.delay_repay, "field 'delayRepay' and method 'delayRepay'");
        // DebouncingOnClickListener drops rapid repeat taps. target is final so that the anonymous
        // listener can capture it.
        target.delayRepay.setOnClickListener(
            new DebouncingOnClickListener() {
                public void doClick(View view)
                {
                    target.openDelayRepay();
                }
            }
);
        target.delayRepayLabel = (View)finder.findRequiredView(source, R.id.delay_repay_label, "field 'delayRepayLabel'");
        ((View)finder.findRequiredView(source, R.id.more_info, "method 'moreInfo'")).setOnClickListener(
            new DebouncingOnClickListener() {
                // The more_info view is looked up only to attach this handler and is kept in no
                // field, so reset has nothing to clear for it.
                public void doClick(View view)
                {
                    target.openTicketInfo();
                }
            }
);
    }
}
