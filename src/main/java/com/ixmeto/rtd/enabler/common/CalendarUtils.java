package com.ixmeto.rtd.enabler.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ITSO dates and times, as the dates and times of day written on the card, in the device's time
 * zone, so that a date on the card shows as that date wherever the device is. A day count
 * (DateCompact) is the days since the ITSO epoch, 00:00 on 1 January 1997; a 3-byte time stamp
 * (DTS) is the minutes since that epoch.
 */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /**
     * A new calendar at 00:00 on 1 January 1997 in the device's time zone.
     */
    public static Calendar newEpochCalendar() {
        // The device's time zone with UK locale rules for the calendar fields.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.UK);
        // clear() drops the current time, milliseconds included, so the epoch is exactly midnight.
        calendar.clear();
        calendar.set(1997, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar;
    }

    public static Calendar addDays(int days) {
        Calendar calendar = newEpochCalendar();
        // Adding days keeps midnight across clock changes. addDays(1) is 2 January 1997.
        calendar.add(Calendar.DATE, days);
        return calendar;
    }

    /**
     * The 24-bit big-endian minute count at data[offset..offset+2], taken as whole days and the
     * minutes into the last one, so a clock change does not shift the time of day.
     */
    public static Calendar decodeTimestamp(byte[] data, int offset) {
        // At most 0xFFFFFF minutes, 11650 days. 1500 minutes is one day and 60 minutes: 2 January
        // 1997 01:00.
        int minutes = (data[offset] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF);
        Calendar calendar = newEpochCalendar();
        calendar.add(Calendar.DATE, minutes / 1440);
        calendar.add(Calendar.MINUTE, minutes % 1440);
        return calendar;
    }

    /**
     * "yyyy-MM-dd'T'HH:mm:ss" in the calendar's own time zone; null gives "null".
     */
    public static String formatDateTime(Calendar calendar) {
        return format("yyyy-MM-dd'T'HH:mm:ss", calendar);
    }

    /**
     * "yyyy-MM-dd" in the calendar's own time zone; null gives "null".
     */
    public static String formatDate(Calendar calendar) {
        return format("yyyy-MM-dd", calendar);
    }

    private static String format(String pattern, Calendar calendar) {
        if (calendar == null) {
            return "null";
        }
        // SimpleDateFormat is not thread-safe, so a new one is made for each call.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
        // Shows the fields as the calendar holds them, not as the device's zone would.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
