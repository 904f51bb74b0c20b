/*
 * Maps transport-mode strings to enum constants, each carrying the drawable resource ID used as
 * its icon.
 */
package com.fentarix.rail.android.io.model.otrl;

import com.fentarix.rail.android.util.QLog;
import com.thameslinkgreatnorthern.ontrack.R;

public enum TravelMode
{
    Train(R.drawable.icn_national_rail),
    Metro(R.drawable.icn_underground),
    Bus(R.drawable.ic_journey_bus),
    ReplacementBus(R.drawable.ic_journey_bus),
    Tram(R.drawable.ic_journey_tram),
    Ferry(R.drawable.ic_journey_ferry),
    Taxi(R.drawable.ic_journey_taxi),
    Walk(R.drawable.ic_journey_walk),
    Other(R.drawable.img_journey_start_end_generic),
    INVALID(R.drawable.img_dotted_line_modeless);

    public final int iconid;

    TravelMode(int iconid)
    {
        this.iconid = iconid;
    }

    /**
     * The match against constant names is exact and case-sensitive, so "Train" resolves but
     * "train" does not; any failure, including a null argument, is logged and yields INVALID
     * rather than an exception.
     */
    public static TravelMode init(String s)
    {
        TravelMode result = Other;
        try
        {
            result = TravelMode.valueOf(s);
        }
        catch (Exception e)
        {
            QLog.warn("Failed to resolve TravelModel from " + s);
            result = INVALID;
        }
        return result;
    }

}
