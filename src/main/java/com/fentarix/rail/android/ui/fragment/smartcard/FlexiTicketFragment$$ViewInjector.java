/*
 * ButterKnife injector for FlexiTicketFragment. inject looks up each view by id inside source,
 * casts it where the field type needs it and assigns it to the fragment's public fields. It also
 * wires two debounced click handlers. reset clears the fields that inject set.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.views.TextViewWithFont;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * The type bound lets one injector serve FlexiTicketFragment and its subclasses.
 */
public class FlexiTicketFragment$$ViewInjector<T extends FlexiTicketFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure. notYetValidView and ticketView are plain View fields, so they need no
    // castView.
    view = finder.findRequiredView(source, R.id.not_valid_yet, "field 'notYetValidView'");
    target.notYetValidView = view;
    view = finder.findRequiredView(source, R.id.ticket_view, "field 'ticketView'");
    target.ticketView = view;
    // castView converts to the field's declared type, for example TextView here and LinearLayout
    // for activate.
    view = finder.findRequiredView(source, R.id.pass_type, "field 'passType'");
    target.passType = finder.castView(view, R.id.pass_type, "field 'passType'");
    view = finder.findRequiredView(source, R.id.ticket_route, "field 'ticketRoute'");
    target.ticketRoute = finder.castView(view, R.id.ticket_route, "field 'ticketRoute'");
    view = finder.findRequiredView(source, R.id.ticket_status, "field 'ticketStatus'");
    target.ticketStatus = finder.castView(view, R.id.ticket_status, "field 'ticketStatus'");
    view = finder.findRequiredView(source, R.id.ticket_type, "field 'ticketType'");
    target.ticketType = finder.castView(view, R.id.ticket_type, "field 'ticketType'");
    view = finder.findRequiredView(source, R.id.ticket_class, "field 'ticketClass'");
    target.ticketClass = finder.castView(view, R.id.ticket_class, "field 'ticketClass'");
    view = finder.findRequiredView(source, R.id.ticket_validity, "field 'ticketValidity'");
    target.ticketValidity = finder.castView(view, R.id.ticket_validity, "field 'ticketValidity'");
    view = finder.findRequiredView(source, R.id.actitvate_flexi, "field 'activate'");
    target.activate = finder.castView(view, R.id.actitvate_flexi, "field 'activate'");
    view = finder.findRequiredView(source, R.id.flexi_tickets_reamaining, "field 'flexi_tickets_reamaining'");
    target.flexi_tickets_reamaining = finder.castView(view, R.id.flexi_tickets_reamaining, "field 'flexi_tickets_reamaining'");
    // delay_repay is both stored and clickable. Its click calls showFastTrackWebsite, whatever the
    // description string says.
    view = finder.findRequiredView(source, R.id.delay_repay, "field 'delayRepay' and method 'delayRepay'");
    target.delayRepay = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a fast double tap
    // does not push the page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.showFastTrackWebsite();
      }
    });
    view = finder.findRequiredView(source, R.id.delay_repay_label, "field 'delayRepayLabel'");
    target.delayRepayLabel = view;
    // more_info gets only a click handler and no field, so reset below has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.more_info, "method 'moreInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.openMoreInfo();
      }
    });
  }

  /**
   * Nulls only the fields. Click listeners stay on the views, which are discarded with the layout.
   */
  @Override public void reset(T target) {
    target.notYetValidView = null;
    target.ticketView = null;
    target.passType = null;
    target.ticketRoute = null;
    target.ticketStatus = null;
    target.ticketType = null;
    target.ticketClass = null;
    target.ticketValidity = null;
    target.activate = null;
    target.flexi_tickets_reamaining = null;
    target.delayRepay = null;
    target.delayRepayLabel = null;
  }
}
