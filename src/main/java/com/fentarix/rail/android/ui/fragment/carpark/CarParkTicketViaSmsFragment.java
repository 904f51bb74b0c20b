/*
 * Lets the user buy a car-park ticket by text message for one car park given through the
 * arguments. newInstance stores the park, onCreate reads it into park, and onViewCreated wires
 * both buttons and restores the radio choice saved by onSaveInstanceState. The purchase button
 * builds an SMS body from the typed security number, a tariff code picked by the radio buttons and
 * the park code. It then opens an SMS intent to the park's SMS number. The other button pushes the
 * phone-purchase fragment for the same park.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.InjectView;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class CarParkTicketViaSmsFragment extends BaseFragment {

    @InjectView(R.id.car_park_credit_card_security_number_et)
    public EditText mCreditCardSecurtyNumber;
    @InjectView(R.id.car_park_sms_one_day_rb)
    public RadioButton mOneDayRadioButton;
    @InjectView(R.id.car_park_sms_one_week)
    public RadioButton mOneWeekRadioButton;
    @InjectView(R.id.car_park_sms_call_btn)
    public Button mPurchaseBtn;
    @InjectView(R.id.car_park_purchase_and_register_by_phone_btn)
    public Button mRegisterAndPurchaseBtn;

    /**
     * Read in onCreate and used at click time by both listeners, for the code, the SMS number and
     * the phone fragment.
     */
    private CarPark park;

    public static CarParkTicketViaSmsFragment newInstance(final CarPark park) {
        CarParkTicketViaSmsFragment fragment = new CarParkTicketViaSmsFragment();
        Bundle args = new Bundle();
        // This key is car_park, not the car_park_key used by the phone fragment; onCreate must
        // read this same key.
        args.putParcelable("car_park", park);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        park = getArguments().getParcelable("car_park");
    }

    @Override public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_park_ticket_via_sms, container, false);
    }

    @Override public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(getString(R.string.purchase_via_sms));
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPurchaseBtn.setOnClickListener(purchaseClickListener);
        mRegisterAndPurchaseBtn.setOnClickListener(registerAndPurchaseClickListener);

        // Restores only on recreation; on first creation savedInstanceState is null and the radio
        // buttons keep their layout state. A stored 0 checks one-day and 1 checks one-week, so
        // exactly one ends up checked.
        if (savedInstanceState != null) {
            final int checkedRadioButton = savedInstanceState.getInt("checked_radio_button");
            mOneDayRadioButton.setChecked(checkedRadioButton == 0);
            mOneWeekRadioButton.setChecked(checkedRadioButton == 1);
        }
    }

    @Override public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("csv", "");
        // Stores 0 for one-day and 1 otherwise, so a state with neither button checked is saved,
        // and later restored, as one-week.
        outState.putInt("checked_radio_button", mOneDayRadioButton.isChecked() ? 0 : 1);
    }

    private final View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override public void onClick(final View v) {
            // SMS body: "park <security number> <tariff> <car park code>"
            StringBuilder csv = new StringBuilder("park");
            csv.append(' ');
            // The text is appended as typed, so an empty field leaves two spaces in a row after
            // park.
            csv.append(mCreditCardSecurtyNumber.getText().toString());
            csv.append(' ');
            // One-day selects 801, and anything else, including no button checked, selects 901.
            // For example, security number 123, one-day and park code ABC give the body park 123
            // 801 ABC.
            final String tariff;
            if (mOneDayRadioButton.isChecked()) {
                tariff = "801";
            } else {
                tariff = "901";
            }
            csv.append(tariff);
            csv.append(' ');
            csv.append(park.getCode());
            // Sends to the park's SMS number, not the phone number used by the phone fragment.
            final Intent intent = IntentUtils.getSmsIntent(park.getSmsNumber(), csv.toString());
            mAppCompatActivity.startActivity(intent);
        }
    };

    private final View.OnClickListener registerAndPurchaseClickListener = new View.OnClickListener() {
        @Override public void onClick(final View v) {
            // Passes the same park, so the phone fragment shows and dials the number of the car
            // park chosen here.
            getNavigationController()
                    .pushFragment(CarParkTicketViaPhoneFragment.newInstance(park), null, true);
        }
    };
}
