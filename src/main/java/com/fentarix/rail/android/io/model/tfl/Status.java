package com.fentarix.rail.android.io.model.tfl;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Status codes, each with a string resource for its text. UNKNOWN is the fallback for any code not
 * recognised.
 */
public enum Status
{
    // @formatter:off
    GS(R.string.good_service), // Good Service
    MD(R.string.minor_delays), // Minor Delays
    SD(R.string.severe_delays), // Severe Delays
    PS(R.string.part_suspended), // Part Suspended
    RS(R.string.reduced_service), // Reduced Service
    BS(R.string.bus_service), // Bus Service
    PC(R.string.part_closure), // Part Closure
    SS(R.string.special_service), // Special Service
    SU(R.string.suspended), // Suspended
    CS(R.string.planned_closure), // Planned Closure
    SC(R.string.service_closed), // Service Closed
    UNKNOWN(R.string.blank);
    //@formatter:on

    public final int description;
    /**
     * Mutable state on an enum constant is shared by every status that has this value.
     */
    private boolean isActive;

    Status(int description)
    {
        this.description = description;
    }

    /**
     * Only exact, case-sensitive constant names match, e.g. "GS". Null or any other string gives
     * UNKNOWN.
     */
    public static Status init(String s)
    {
        Status result = UNKNOWN;
        try
        {
            result = valueOf(s);
        }
        catch (Exception e)
        {
            // unrecognised codes fall back to UNKNOWN
        }
        return result;
    }

    public boolean isActive()
    {
        return this.isActive;
    }

    /**
     * Affects every user of this constant, not one line's status.
     */
    public void setIsActive(boolean isActive)
    {
        this.isActive = isActive;
    }
}
