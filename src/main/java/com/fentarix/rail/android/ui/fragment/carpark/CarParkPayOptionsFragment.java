/*
 * Shows the payment options for the one car park passed in its arguments and acts on a tap on an
 * enabled option. The web option opens the car park's URL after a leaving-app warning, while the
 * SMS and phone options push their own fragments. Instances must come from newInstance, since
 * onCreate reads the car park back from the arguments. The option labels come from a string array,
 * and CarParkPayOptionsAdapter decides which options are enabled.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentarix.rail.android.app.analytics.Analytics$CarParkEvent;
import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class CarParkPayOptionsFragment extends BaseListFragment {

    public CarPark park;
    public String[] payOptions;

    public static CarParkPayOptionsFragment newInstance(final CarPark carPark) {
        final Bundle args = new Bundle();
        // The car park is parcelled under the key that onCreate reads back.
        args.putParcelable("car_park", carPark);

        final CarParkPayOptionsFragment fragment = new CarParkPayOptionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on arguments set by newInstance; the park must be present before onResume and
        // onViewCreated use it.
        park = getArguments().getParcelable("car_park");
        payOptions = getResources().getStringArray(R.array.car_park_pay_options);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The car park's name is set as the action bar title on every resume.
        mAppCompatActivity.getSupportActionBar().setTitle(park.getName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CarParkPayOptionsAdapter adapter = new CarParkPayOptionsAdapter(getActivity(), R.layout.element_car_park_pay_options,
                R.id.car_park_pay_option, payOptions, park);

        final ListView listView = getListView();
        listView.setAdapter(adapter);
        // The list is shown at once because its data is already in memory.
        setListShown(true);
        listView.setOnItemClickListener(itemClickListener);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Disabled rows deliver no clicks, so each branch runs only when the adapter has
            // enabled that option.
            if (position == 0) {
                Analytics$CarParkEvent.trackCarPark("BuyTicketWeb");
                // The web option opens the car park's url_with_id value rather than its plain url.
                final Intent webIntent = IntentUtils.createUrlIntent(park.getUrlWithId());
                LeavingAppWarningDialogFragment.startWithWarning(CarParkPayOptionsFragment.this, webIntent, R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
            } else if (position == 1) {
                Analytics$CarParkEvent.trackCarPark("BuyTicketSMS");
                getNavigationController().pushFragment(CarParkTicketViaSmsFragment.newInstance(park), null, true);
            } else {
                Analytics$CarParkEvent.trackCarPark("BuyTicketPhone");
                getNavigationController().pushFragment(CarParkTicketViaPhoneFragment.newInstance(park), null, true);
            }
        }
    };

    @Override
    public CharSequence getTitle() {
        // Returns no title; onResume sets the action bar title from the car park's name instead.
        return null;
    }
}
