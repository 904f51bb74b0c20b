/*
 * View model for a separator row. Its text is either given directly or built by TimeUtils from a
 * date with an ordinal day.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.content.res.Resources;

import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewType;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.Date;

public class SeparatorFlightViewModel implements FlightViewType  {

    public final CharSequence text;

    public SeparatorFlightViewModel(CharSequence text) {
        this.text = text;
    }

    public SeparatorFlightViewModel(Resources resources, Date date) {
        this.text = TimeUtils.formatDateWithOrdinal(resources, date);
    }

    @Override
    public int getViewType() {
        return AdapterViewTypes.SEPARATOR.ordinal();
    }

    @Override
    public boolean isSameContent(FlightViewType other) {
        // Any two separators count as the same content, whatever their text.
        return other.getViewType() == this.getViewType();
    }

    @Override
    public boolean isSameItem(FlightViewType other) {
        // Identity also needs equal text, so separators for two different dates are different
        // items; the cast runs only after the view types match.
        return this.isSameContent(other) && ((SeparatorFlightViewModel) other).text.equals(this.text);
    }
}
