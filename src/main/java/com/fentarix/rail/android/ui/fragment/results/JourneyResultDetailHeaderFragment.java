/*
 * Shows the summary line above a journey result and a buy button. The line holds origin,
 * destination, an optional via station and a relative departure date, and the button is enabled
 * only when the journey has fares. Tapping the button opens a web view on a URL built from the
 * journey and request. Text and button state are set once, in onViewCreated, from the journey and
 * request loaded by the base class.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.OtrlWebHelper;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Calendar;

public class JourneyResultDetailHeaderFragment extends BaseJourneyResultFragment {

    public TextView mHeaderText;
    public Button mHeaderButton;

    public final PrefsHelper prefs = PrefsHelperFactory.getInstance();

    public JourneyResultDetailHeaderFragment() {
        super();
    }

    /**
     * Station names come from StationLruCache by CRS code, and the via station is looked up only
     * when the request has a via code. The via format takes the origin, destination, via and date
     * text; the plain format drops the via name. The date comes from the journey field, not from
     * the journey parameter.
     */
    public final String buildHeaderText(Journey journey, RealTimeJourneyPlanRequest request) {
        final Station originStation = StationLruCache.getInstance().getStationByCode(
                journey.getOriginStationCrs(), getActivity());
        final Station destinationStation = StationLruCache.getInstance().getStationByCode(
                journey.getDestinationStationCrs(), getActivity());
        Station viaStation = null;

        String headerText;

        if (request != null && request.getViaCrsCode() != null) {
            viaStation = StationLruCache.getInstance().getStationByCode(
                    request.getViaCrsCode().getStationCrs(), getActivity());
        }

        headerText = formatHeaderDate(getActivity(), this.journey.getScheduledTimetable()
                .getDeparture());
        if (viaStation != null) {
            headerText = getString(R.string.journey_details_header_from_to_via_format,
                    originStation.getName(), destinationStation.getName(), viaStation.getName(),
                    headerText);
        } else {
            headerText = getString(R.string.journey_details_header_from_to_format,
                    originStation.getName(), destinationStation.getName(), headerText);
        }

        return headerText;
    }

    /**
     * @return a <tt>date</tt> and <tt>time</tt> formated as per the following rules:
     *         <ul>
     *         <li>if the day of the year matches today then "Today at 15:00"
     *         <li>else if the month matches the current month then "Mon 25 at 15:00"
     *         <li>else "Mon 25 Jan at 15:00"
     *         </ul>
     */
    public static final String formatHeaderDate(Context context, long date) {
        final Calendar now = Calendar.getInstance();
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        // Example: a departure today at 09:05 matches the day of year and gets the today format
        // with "09:05". A departure on another day of this month falls through to the "EEE dd"
        // form.
        if (now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.journey_details_header_today_at_format,
                    TimeUtils.formatDate(cal.getTime(), "HH:mm"));
        }

        if (now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
            return context.getString(R.string.journey_details_header_date_at_format,
                    TimeUtils.formatDate(cal.getTime(), "EEE dd"), TimeUtils.formatDate(cal.getTime(), "HH:mm"));
        }

        // Any other date adds the month abbreviation to the day text, still followed by the
        // separate "HH:mm" time.
        return context.getString(R.string.journey_details_header_date_at_format,
                TimeUtils.formatDate(cal.getTime(), "EEE dd MMM"), TimeUtils.formatDate(cal.getTime(), "HH:mm"));
    }

    public final String getBuyButtonText(Journey journey) {

        String buyButtonText;

        // A null or empty fare list gives the no-fares text, and any fare gives the buy text;
        // updateBuyButton uses the same test to enable the button.
        if (journey.getFareList() != null && journey.getFareList().size() > 0) {

            JourneyUtils.lowestFarePrice(journey.getFareList());

            buyButtonText = getString(R.string.journey_details_header_buy_button);
        } else {
            // No fares: the button is disabled
            buyButtonText = getString(R.string.journey_details_header_buy_button_no_fares);
        }

        return buyButtonText;
    }

    public void onClickJourneyBuyButton(View view) {
        // Buy the journey
        final String url = OtrlWebHelper.buildJourneyUrl(journey, request);

        getNavigationController().pushFragment(
                OtrlWebViewFragment.newInstance(url, OtrlWebViewFragment.END_FLOW_ACTION_JOURNEY_PLANNER_DETAILS),
                null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journey_result_detail_header, container, false);
    }

    @Override
    public void onDestroy() {
        mHeaderText = null;
        mHeaderButton = null;

        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mHeaderText and mHeaderButton must already be bound here; the base class has already
        // loaded journey and request in onCreate.
        mHeaderText.setText(buildHeaderText(this.journey, request));

        updateBuyButton(this.journey);
    }

    public final void updateBuyButton(Journey journey) {
        // Enabling follows the same fare test as getBuyButtonText, so a disabled button always
        // shows the no-fares text.
        if (journey.getFareList() != null && journey.getFareList().size() > 0) {
            mHeaderButton.setEnabled(true);
        } else {
            mHeaderButton.setEnabled(false);
        }
        mHeaderButton.setText(getBuyButtonText(journey));
    }
}
