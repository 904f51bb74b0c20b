/*
 * Narrows a station query by handing selection clauses to a shared JourneyQueryBuilder: first a
 * clause for the picker's journey type, then clauses for the client screen, and then it builds the
 * query. Both apply methods work on the same builder, so each call of build or of an apply method
 * passes its clauses to the builder again.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;

public class JourneyQueryDecorator {

    public final StationsJourneyType journeyType;
    public final StationPickerClient pickerClient;
    public final JourneyQueryBuilder queryBuilder;

    public JourneyQueryDecorator(
            StationsJourneyType journeyType,
            StationPickerClient pickerClient,
            JourneyQueryBuilder queryBuilder) {
        this.journeyType = journeyType;
        this.pickerClient = pickerClient;
        this.queryBuilder = queryBuilder;
    }

    public JourneyQuery build() {
        applyOriginFilter();
        applyClientFilter();
        return queryBuilder.build();
    }

    /**
     * Each listed journey type maps to one picker flag column that must equal 1. A type not listed
     * adds nothing, and a null journeyType throws NullPointerException at the switch.
     */
    public final void applyOriginFilter() {
        switch (journeyType) {
            case FROM_POP:
            case FROM_RESULT:
            case FROM_TO:
                queryBuilder.addSelection("station_picker_origin == 1");
                break;
            case TO:
            case TO_POP:
                queryBuilder.addSelection("station_picker_destination == 1");
                break;
            case VIA:
            case AVOID:
                queryBuilder.addSelection("station_picker_via_or_avoid == 1");
                break;
        }
    }

    /**
     * The bound argument decides grouping. With "0" the clause reduces to is_group = 0, so group
     * rows drop out. With "1" both group and single-station rows pass. Only the first set of
     * clients also keeps just national-rail rows.
     */
    public final void applyClientFilter() {
        switch (pickerClient) {
            case COMMON_JOURNEY:
            case DEPARTURE_AND_ARRIVALS:
            case DELAY_REPAY:
            case FAVOURITE_STATION:
            case STATION_INFORMATION:
                queryBuilder.addSelection("is_group = ? OR is_group = 0", "0");
                queryBuilder.addSelection("is_national_rail == 1");
                break;
            case JOURNEY_PLANNER:
                queryBuilder.addSelection("is_group = ? OR is_group = 0", "1");
                break;
        }
    }


}
