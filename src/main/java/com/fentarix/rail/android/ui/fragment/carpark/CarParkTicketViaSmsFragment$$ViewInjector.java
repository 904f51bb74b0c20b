/*
 * Binds the five views of the SMS car-park screen onto the fragment's public fields: the
 * security-number field, the one-day and one-week radio buttons and the two buttons. reset clears
 * them to null again.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

// Generated code from Butter Knife. Do not modify!
public class CarParkTicketViaSmsFragment$$ViewInjector<T extends CarParkTicketViaSmsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is required, so inject throws at the first id missing from the layout, before the
   * later fields are set; castView converts each view to its declared field type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_park_credit_card_security_number_et, "field 'mCreditCardSecurtyNumber'");
    target.mCreditCardSecurtyNumber = finder.castView(view, R.id.car_park_credit_card_security_number_et, "field 'mCreditCardSecurtyNumber'");
    view = finder.findRequiredView(source, R.id.car_park_sms_one_day_rb, "field 'mOneDayRadioButton'");
    target.mOneDayRadioButton = finder.castView(view, R.id.car_park_sms_one_day_rb, "field 'mOneDayRadioButton'");
    view = finder.findRequiredView(source, R.id.car_park_sms_one_week, "field 'mOneWeekRadioButton'");
    target.mOneWeekRadioButton = finder.castView(view, R.id.car_park_sms_one_week, "field 'mOneWeekRadioButton'");
    view = finder.findRequiredView(source, R.id.car_park_sms_call_btn, "field 'mPurchaseBtn'");
    target.mPurchaseBtn = finder.castView(view, R.id.car_park_sms_call_btn, "field 'mPurchaseBtn'");
    view = finder.findRequiredView(source, R.id.car_park_purchase_and_register_by_phone_btn, "field 'mRegisterAndPurchaseBtn'");
    target.mRegisterAndPurchaseBtn = finder.castView(view, R.id.car_park_purchase_and_register_by_phone_btn, "field 'mRegisterAndPurchaseBtn'");
  }

  /**
   * Nulls every field set by inject so the fragment holds no references to released views.
   */
  @Override public void reset(T target) {
    target.mCreditCardSecurtyNumber = null;
    target.mOneDayRadioButton = null;
    target.mOneWeekRadioButton = null;
    target.mPurchaseBtn = null;
    target.mRegisterAndPurchaseBtn = null;
  }
}
