/*
 * Binds the views of the repay form layout onto the public fields of a DelayRepayFragment and
 * wires the send button, then clears those fields again. inject finds each view by id in the
 * source, casts it to the field's type and stores it on the target. reset nulls the same fields so
 * the fragment stops holding the views. The fragment reads these fields from onViewCreated onward,
 * so inject has to run before that code, and every id listed must exist in the inflated layout.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Generic over T so the same injector serves DelayRepayFragment and any subclass; it assigns the
 * fields and calls the method directly, so they must stay accessible from this package.
 */
public class DelayRepayFragment$$ViewInjector<T extends DelayRepayFragment> implements ButterKnife.Injector<T> {
  /**
   * source is passed through to the Butter Knife Finder as the place views are looked up in. Every
   * lookup here is required, so a missing id stops injection with an error quoting the field or
   * method description rather than leaving a null field behind.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes the same two steps, find by id and then cast; the pairs are independent of
    // each other, so their order has no effect on the result.
    view = finder.findRequiredView(source, R.id.delay_repay_scroll_view, "field 'mScrollView'");
    // castView checks the found view against the field's type, so changing a widget class in the
    // layout without changing the field fails here with the quoted description instead of with a
    // bare ClassCastException later.
    target.mScrollView = (ScrollView) finder.castView(view, R.id.delay_repay_scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_your_details, "field 'mYourDetailsText'");
    target.mYourDetailsText = (TextView) finder.castView(view, R.id.delay_repay_form_your_details, "field 'mYourDetailsText'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_title, "field 'mTitleSpinner'");
    target.mTitleSpinner = (Spinner) finder.castView(view, R.id.delay_repay_form_title, "field 'mTitleSpinner'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_first_name, "field 'mFirstNameEdit'");
    target.mFirstNameEdit = (EditText) finder.castView(view, R.id.delay_repay_form_first_name, "field 'mFirstNameEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_last_name, "field 'mLastNameEdit'");
    target.mLastNameEdit = (EditText) finder.castView(view, R.id.delay_repay_form_last_name, "field 'mLastNameEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_contact_details, "field 'mContactDetailsText'");
    target.mContactDetailsText = (TextView) finder.castView(view, R.id.delay_repay_form_contact_details, "field 'mContactDetailsText'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_address_line_1, "field 'mAddress1Edit'");
    target.mAddress1Edit = (EditText) finder.castView(view, R.id.delay_repay_form_address_line_1, "field 'mAddress1Edit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_address_line_2, "field 'mAddress2Edit'");
    target.mAddress2Edit = (EditText) finder.castView(view, R.id.delay_repay_form_address_line_2, "field 'mAddress2Edit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_town, "field 'mTownEdit'");
    target.mTownEdit = (EditText) finder.castView(view, R.id.delay_repay_form_town, "field 'mTownEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_county, "field 'mCountyEdit'");
    target.mCountyEdit = (EditText) finder.castView(view, R.id.delay_repay_form_county, "field 'mCountyEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_postcode, "field 'mPostcodeEdit'");
    target.mPostcodeEdit = (EditText) finder.castView(view, R.id.delay_repay_form_postcode, "field 'mPostcodeEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_phone_number, "field 'mPhoneNumberEdit'");
    target.mPhoneNumberEdit = (EditText) finder.castView(view, R.id.delay_repay_form_phone_number, "field 'mPhoneNumberEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_phone_number_divider, "field 'mPhoneDividerEdit'");
    // Divider views are stored as plain View with no cast, since the fragment only sets their
    // visibility.
    target.mPhoneDividerEdit = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_email, "field 'mEmailEdit'");
    target.mEmailEdit = (EditText) finder.castView(view, R.id.delay_repay_form_email, "field 'mEmailEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_ticket_details, "field 'mTicketDetailsText'");
    target.mTicketDetailsText = (TextView) finder.castView(view, R.id.delay_repay_form_ticket_details, "field 'mTicketDetailsText'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_ticket_type, "field 'mTicketTypeSpinner'");
    target.mTicketTypeSpinner = (Spinner) finder.castView(view, R.id.delay_repay_form_ticket_type, "field 'mTicketTypeSpinner'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_photo_card_id, "field 'mPhotocardIDEdit'");
    target.mPhotocardIDEdit = (EditText) finder.castView(view, R.id.delay_repay_form_photo_card_id, "field 'mPhotocardIDEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_photo_card_id_divider, "field 'mPhotocardIDDivider'");
    target.mPhotocardIDDivider = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_price, "field 'mPriceEdit'");
    target.mPriceEdit = (EditText) finder.castView(view, R.id.delay_repay_form_price, "field 'mPriceEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_date, "field 'mDateEdit'");
    target.mDateEdit = (EditText) finder.castView(view, R.id.delay_repay_form_date, "field 'mDateEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_depart_time, "field 'mDepartEdit'");
    target.mDepartEdit = (EditText) finder.castView(view, R.id.delay_repay_form_depart_time, "field 'mDepartEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_arrival_time, "field 'mArrivalEdit'");
    target.mArrivalEdit = (EditText) finder.castView(view, R.id.delay_repay_form_arrival_time, "field 'mArrivalEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_arrival_time_divider, "field 'mArrivalEditDivider'");
    target.mArrivalEditDivider = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_from, "field 'mFromStationEdit'");
    target.mFromStationEdit = (EditText) finder.castView(view, R.id.delay_repay_form_from, "field 'mFromStationEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_to, "field 'mToStationEdit'");
    target.mToStationEdit = (EditText) finder.castView(view, R.id.delay_repay_form_to, "field 'mToStationEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_reason, "field 'mReasonSpinner'");
    target.mReasonSpinner = (Spinner) finder.castView(view, R.id.delay_repay_form_reason, "field 'mReasonSpinner'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_reason_divider, "field 'mReasonSpinnerDivider'");
    target.mReasonSpinnerDivider = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_delay, "field 'mDelaySpinner'");
    target.mDelaySpinner = (Spinner) finder.castView(view, R.id.delay_repay_form_delay, "field 'mDelaySpinner'");
    // The send button is not kept in a field; only a click listener is attached, and its
    // description names the method, so a missing button id reports onClickSendButton.
    view = finder.findRequiredView(source, R.id.delay_repay_form_button, "method 'onClickSendButton'");
    // DebouncingOnClickListener ignores a click that lands before it has re-enabled itself after
    // the previous one, so a fast double tap calls onClickSendButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        // The clicked view is passed on unchanged; onClickSendButton does not read it.
        target.onClickSendButton(v);
      }
    });
  }

  /**
   * Sets every field that inject filled back to null so the views can be released while the
   * fragment object remains; the send button's click listener is left attached to its view.
   */
  @Override public void reset(T target) {
    target.mScrollView = null;
    target.mYourDetailsText = null;
    target.mTitleSpinner = null;
    target.mFirstNameEdit = null;
    target.mLastNameEdit = null;
    target.mContactDetailsText = null;
    target.mAddress1Edit = null;
    target.mAddress2Edit = null;
    target.mTownEdit = null;
    target.mCountyEdit = null;
    target.mPostcodeEdit = null;
    target.mPhoneNumberEdit = null;
    target.mPhoneDividerEdit = null;
    target.mEmailEdit = null;
    target.mTicketDetailsText = null;
    target.mTicketTypeSpinner = null;
    target.mPhotocardIDEdit = null;
    target.mPhotocardIDDivider = null;
    target.mPriceEdit = null;
    target.mDateEdit = null;
    target.mDepartEdit = null;
    target.mArrivalEdit = null;
    target.mArrivalEditDivider = null;
    target.mFromStationEdit = null;
    target.mToStationEdit = null;
    target.mReasonSpinner = null;
    target.mReasonSpinnerDivider = null;
    target.mDelaySpinner = null;
  }
}
