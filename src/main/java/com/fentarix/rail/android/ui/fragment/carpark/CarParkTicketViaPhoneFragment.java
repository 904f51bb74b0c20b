/*
 * Shows how to buy a car-park ticket by phone for one car park passed in through the fragment
 * arguments. newInstance stores the park in a Bundle and onCreate reads it back into park.
 * onViewCreated fills the name, code and call button from it, and tapping the button starts a dial
 * intent for the park's phone number.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class CarParkTicketViaPhoneFragment extends BaseFragment {

    @InjectView(R.id.car_park_name)
    public TextView mCarParkName;
    @InjectView(R.id.car_park_code)
    public TextView mCarParkCode;
    @InjectView(R.id.car_park_phone_call_btn)
    public Button mCallBtn;

    /**
     * Set in onCreate from the arguments and read again at click time, so the fragment must be
     * built through newInstance.
     */
    private CarPark park;

    /**
     * Putting the park in the arguments rather than only in a field lets it come back when the
     * system recreates the fragment, because arguments are restored with it.
     */
    public static CarParkTicketViaPhoneFragment newInstance(final CarPark park) {
        CarParkTicketViaPhoneFragment fragment = new CarParkTicketViaPhoneFragment();
        Bundle args = new Bundle();
        args.putParcelable("car_park_key", park);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance; with another key getParcelable
        // returns null and the later park calls fail.
        park = (CarPark) getArguments().getParcelable("car_park_key");
    }

    @Override public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_park_ticket_via_phone, container, false);
    }

    @Override public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title is reapplied whenever this fragment
        // comes back to the foreground.
        mAppCompatActivity.getSupportActionBar().setTitle(getString(R.string.purchase_via_phone));
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // park is already set here because onCreate runs before onViewCreated, and the annotated
        // views must already be bound before these calls.
        mCarParkName.setText(String.format(getString(R.string.location_code_for_format), park.getName()));
        mCarParkCode.setText(park.getCode());

        mCallBtn.setText(String.format(getString(R.string.call_format), park.getPhone()));
        mCallBtn.setOnClickListener(callClickListener);
    }

    /**
     * Built once at field initialisation and reattached each time the view is created; it reads
     * park when clicked, not when built.
     */
    private final View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override public void onClick(final View v) {
            final Intent intent = IntentUtils.createDialIntent(park.getPhone());
            mAppCompatActivity.startActivity(intent);
        }
    };
}
