/*
 * Fills the station info page with the station's address and enables or disables facility icons,
 * using the station held by the base class. Address and facilities refresh on resume and after
 * each load. Facility updates also wait for the first pre-draw pass, tracked by isLaidOut.
 * Clicking the address opens a map at the station's coordinates, and clicking access and mobility
 * pushes the accessibility fragment onto the back stack.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$StationInfoEvent;
import com.fentarix.rail.android.io.model.nre.Facility;
import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StationInfoContentFragment extends BaseStationInfoFragment {

    /**
     * Set once by the first pre-draw callback; updateFacilities does nothing until then.
     */
    public boolean isLaidOut;

    public TextView mAddressText;

    public View mFacilitySeating;

    public View mFacilityTrolleys;

    public View mFacilityRefresh;

    public View mFacilityATMs;

    public View mFacilityToilets;

    public View mFacilityPayPhones;

    public View mFacilityWiFi;

    public View mFacilityPostbox;

    public View mFacilityShops;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_station_info_content, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A one-shot listener, removed on its first call so later draws do not repeat the update.
        // Returning true lets that frame draw.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                isLaidOut = true;
                updateFacilities();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAddress();
        updateFacilities();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery journeyQuery) {
        // The base class handles the load first, then both the address and the facility views
        // refresh.
        super.onLoadFinished(loader, data, journeyQuery);
        updateAddress();
        updateFacilities();
    }

    public final String prefixWithNewline(String text) {
        // For example, "AB1 2CD" becomes "\nAB1 2CD", while null or an empty string becomes "", so
        // no blank line appears.
        return TextUtils.isEmpty(text) ? "" : "\n" + text;
    }

    /**
     * The user interacted with the accessibility link. Show them the accessibility fragment.
     */
    public void onClickAccessAndMobility(View view) {
        if (station == null) {
            return;
        }

        Analytics$StationInfoEvent.trackStationInfoLabel("OpenAccessibility", crs);

        // The fragment is added over the parent frame rather than replacing it, and the back stack
        // entry lets Back return here.
        getTopFragmentManager().beginTransaction().addToBackStack(null)
                .add(R.id.station_info_parent_frame, StationInfoAccessibilityFragment.newInstance(crs))
                .commit();
    }

    public void onClickAddress(View v) {
        if (station == null) {
            return;
        }

        // Locale.US keeps a period as the decimal separator in the %f coordinates whatever the
        // device locale. %f gives six decimal places, and the label is the formatted station
        // heading.
        final Intent mapintent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?z=16&t=m&q=loc:%f+%f(%s)",
                        station.getLatitude(), station.getLongitude(), getString(R.string.station_info_heading_format, station.getName()))));

        // NEW_TASK lets the map handler open in its own task.
        mapintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mapintent);
    }

    public final void updateFacilities() {
        if (station != null && isLaidOut) {
            Map<Facility, Boolean> facilityAvailability = station.getFacilityAvailability();
            // A null availability counts as unavailable. Facilities missing from the map keep
            // their current enabled state.
            for (Facility facility : facilityAvailability.keySet()) {
                Boolean value = facilityAvailability.get(facility);
                if (value == null) {
                    setFacilityEnabled(facility, false);
                } else {
                    setFacilityEnabled(facility, value);
                }
            }
        }
    }

    public final void setFacilityEnabled(Facility facility, boolean enabled) {
        // Facility values without a case are ignored.
        switch (facility) {
            case SEATED_AREA:
                mFacilitySeating.setEnabled(enabled);
                break;
            case TROLLEYS:
                mFacilityTrolleys.setEnabled(enabled);
                break;
            case STATION_BUFFET:
                mFacilityRefresh.setEnabled(enabled);
                break;
            case ATM_MACHINE:
                mFacilityATMs.setEnabled(enabled);
                break;
            case TOILETS:
                mFacilityToilets.setEnabled(enabled);
                break;
            case TELEPHONES:
                mFacilityPayPhones.setEnabled(enabled);
                break;
            case WI_FI:
                mFacilityWiFi.setEnabled(enabled);
                break;
            case POST_BOX:
                mFacilityPostbox.setEnabled(enabled);
                break;
            case SHOPS:
                mFacilityShops.setEnabled(enabled);
                break;
        }
    }

    public final void updateAddress() {
        if (station == null) {
            return;
        }

        List<String> addressLines = station.getAddress().getLines();

        // With no address lines, the address text is left unchanged.
        if (addressLines == null || addressLines.isEmpty()) {
            return;
        }

        String address1 = addressLines.get(0);
        String postcode = prefixWithNewline(station.getAddress().getPostCode());
        // When there is only one address line, the postcode takes the second line's place. With
        // lines "1 High St" and "Town" and postcode "AB1 2CD", the text reads "1 High
        // St\nTown\nAB1 2CD".
        String address2 = addressLines.size() > 1 ? addressLines.get(1) : station.getAddress().getPostCode();

        mAddressText.setText(address1 + prefixWithNewline(address2) + postcode);
    }
}
