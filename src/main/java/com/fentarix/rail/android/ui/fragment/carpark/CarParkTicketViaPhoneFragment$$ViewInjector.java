/*
 * Binds the three views of the phone car-park screen onto the fragment's public fields, and clears
 * those fields again on reset.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

// Generated code from Butter Knife. Do not modify!
public class CarParkTicketViaPhoneFragment$$ViewInjector<T extends CarParkTicketViaPhoneFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without one of these ids makes inject throw. castView
   * converts the view to the field's declared type, and the description string only names the
   * field in that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_park_name, "field 'mCarParkName'");
    target.mCarParkName = finder.castView(view, R.id.car_park_name, "field 'mCarParkName'");
    view = finder.findRequiredView(source, R.id.car_park_code, "field 'mCarParkCode'");
    target.mCarParkCode = finder.castView(view, R.id.car_park_code, "field 'mCarParkCode'");
    view = finder.findRequiredView(source, R.id.car_park_phone_call_btn, "field 'mCallBtn'");
    target.mCallBtn = finder.castView(view, R.id.car_park_phone_call_btn, "field 'mCallBtn'");
  }

  /**
   * Nulls every field that inject set, so the fragment no longer refers to views that have been
   * released.
   */
  @Override public void reset(T target) {
    target.mCarParkName = null;
    target.mCarParkCode = null;
    target.mCallBtn = null;
  }
}
