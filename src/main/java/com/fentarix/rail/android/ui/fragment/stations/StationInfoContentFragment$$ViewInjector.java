/*
 * Binds the content fragment's address text and nine facility views by id, and wires two click
 * handlers. Each findRequiredView call fails if the id is missing from the layout, and the quoted
 * description names the affected field or method in the error. Clicks pass through
 * DebouncingOnClickListener, which suppresses rapid repeated clicks. reset clears the fields but
 * leaves the listeners on the views.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class StationInfoContentFragment$$ViewInjector<T extends StationInfoContentFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.station_info_address_text, "field 'mAddressText' and method 'onClickAddress'");
        target.mAddressText = finder.castView(view, R.id.station_info_address_text, "field 'mAddressText'");
        // The address view both fills a field and opens the map when clicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddress(v);
            }
        });
        view = finder.findRequiredView(source, R.id.station_info_facility_seating, "field 'mFacilitySeating'");
        // Facility views are stored as plain View without a cast, because the fragment only
        // toggles their enabled state.
        target.mFacilitySeating = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_trolleys, "field 'mFacilityTrolleys'");
        target.mFacilityTrolleys = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_refreshments, "field 'mFacilityRefresh'");
        target.mFacilityRefresh = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_atms, "field 'mFacilityATMs'");
        target.mFacilityATMs = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_toilets, "field 'mFacilityToilets'");
        target.mFacilityToilets = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_payphones, "field 'mFacilityPayPhones'");
        target.mFacilityPayPhones = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_wifi, "field 'mFacilityWiFi'");
        target.mFacilityWiFi = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_postbox, "field 'mFacilityPostbox'");
        target.mFacilityPostbox = view;
        view = finder.findRequiredView(source, R.id.station_info_facility_shops, "field 'mFacilityShops'");
        target.mFacilityShops = view;
        // This view gets a click handler but no field, so reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.station_info_access_mobility_item, "method 'onClickAccessAndMobility'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAccessAndMobility(v);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Dropping these references lets the destroyed view tree be released. The click listeners
        // stay on the old views.
        target.mAddressText = null;
        target.mFacilitySeating = null;
        target.mFacilityTrolleys = null;
        target.mFacilityRefresh = null;
        target.mFacilityATMs = null;
        target.mFacilityToilets = null;
        target.mFacilityPayPhones = null;
        target.mFacilityWiFi = null;
        target.mFacilityPostbox = null;
        target.mFacilityShops = null;
    }
}
