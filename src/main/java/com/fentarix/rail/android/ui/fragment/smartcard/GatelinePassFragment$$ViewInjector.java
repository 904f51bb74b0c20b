/*
 * Binds GatelinePassFragment's view fields from an inflated layout and wires the more-info button
 * to openTicketInfo; inject has to run before the fragment touches those fields, and reset clears
 * them again.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class GatelinePassFragment$$ViewInjector<T extends GatelinePassFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found in source, so the layout must contain every
    // id looked up here.
    target.notYetValidView = finder.findRequiredView(source, R.id.not_valid_yet, "field 'notYetValidView'");
    target.ticketView = finder.findRequiredView(source, R.id.ticket_view, "field 'ticketView'");
    target.ticketValidity = finder.castView(finder.findRequiredView(source, R.id.ticket_validity, "field 'ticketValidity'"), R.id.ticket_validity, "field 'ticketValidity'");
    view = finder.findRequiredView(source, R.id.more_info, "method 'moreInfo'");
    // The debouncing listener drops further clicks until it re-enables itself on a later pass of
    // the main thread, so a quick double tap pushes the info screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.openTicketInfo();
      }
    });
  }

  /**
   * Drops the view references so the fragment no longer holds them after reset.
   */
  @Override public void reset(T target) {
    target.notYetValidView = null;
    target.ticketView = null;
    target.ticketValidity = null;
  }
}
