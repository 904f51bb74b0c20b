/*
 * Lists the fields of a delay repay form, each with a hint string resource, an Android input type
 * and an editor action for the keyboard. Entries built with one argument get 0 for both hint and
 * input type. FROM through ARRIVAL keep a hint but pass 0 as input type, marking fields that have
 * no text box. Each input type combines a class with variation and flag bits, such as capital
 * letters for POSTCODE and PHOTOCARD or the phone keypad for PHONE_NUMBER.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.thameslinkgreatnorthern.ontrack.R;

public enum DelayRepayItem {

    /**
     * TITLE, TICKET_TYPE, REASON and DELAY carry no hint or input type, only an editor action.
     */
    TITLE(EditorInfo.IME_ACTION_NEXT),
    FIRST_NAME(R.string.delay_repay_form_hint_first_name,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT,
            EditorInfo.IME_ACTION_NEXT),
    LAST_NAME(R.string.delay_repay_form_hint_last_name,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT,
            EditorInfo.IME_ACTION_NEXT),
    /**
     * The address lines and POSTCODE turn off suggestions, while TOWN and COUNTY capitalise words
     * and allow autocorrect.
     */
    ADDRESS_1(R.string.delay_repay_form_hint_address_1,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
            EditorInfo.IME_ACTION_NEXT),
    ADDRESS_2(R.string.delay_repay_form_hint_address_2,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
            EditorInfo.IME_ACTION_NEXT),
    TOWN(R.string.delay_repay_form_hint_town,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT,
            EditorInfo.IME_ACTION_NEXT),
    COUNTY(R.string.delay_repay_form_hint_county,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT,
            EditorInfo.IME_ACTION_NEXT),
    POSTCODE(R.string.delay_repay_form_hint_postcode,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
            EditorInfo.IME_ACTION_NEXT),
    PHONE_NUMBER(R.string.delay_repay_form_hint_phone,
            InputType.TYPE_CLASS_PHONE, EditorInfo.IME_ACTION_NEXT),
    /**
     * EMAIL and PRICE use the done action, where the text entries just before each of them use
     * next.
     */
    EMAIL(R.string.delay_repay_form_hint_email,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE,
            EditorInfo.IME_ACTION_DONE),
    /* Ticket */
    TICKET_TYPE(EditorInfo.IME_ACTION_NEXT),
    PHOTOCARD(R.string.delay_repay_form_hint_photocard,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
            EditorInfo.IME_ACTION_NEXT),
    /**
     * The decimal flag allows a fractional price such as 12.50 on the numeric keypad.
     */
    PRICE(R.string.delay_repay_form_hint_price,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            EditorInfo.IME_ACTION_DONE),
    FROM(R.string.delay_repay_form_hint_from,
            0 /*no edit text*/, EditorInfo.IME_ACTION_DONE),
    TO(R.string.delay_repay_form_hint_to,
            0 /*no edit text*/, EditorInfo.IME_ACTION_DONE),
    DATE(R.string.delay_repay_form_hint_date,
            0 /*no edit text*/, EditorInfo.IME_ACTION_DONE),
    DEPART(R.string.delay_repay_form_hint_depart,
            0 /*no edit text*/, EditorInfo.IME_ACTION_DONE),
    ARRIVAL(R.string.delay_repay_form_hint_arrival,
            0 /*no edit text*/, EditorInfo.IME_ACTION_DONE),
    /* Delay */
    REASON(EditorInfo.IME_ACTION_DONE),
    DELAY(EditorInfo.IME_ACTION_DONE);

    public final int hintResid;
    public final int textInputType;
    public final int imeOptions;

    /**
     * Used by entries that have no text box; it passes 0 for both hint and input type.
     */
    DelayRepayItem(int imeOptions) {
        this(0, 0, imeOptions);
    }

    DelayRepayItem(int hintResid, int textType, int imeOptions) {
        this.hintResid = hintResid;
        this.textInputType = textType;
        this.imeOptions = imeOptions;
    }
}
