/*
 * Converts between epoch millis, Date and the text forms the app uses: short clock times, ISO and
 * zoned timestamps, London-local dates and human durations. Several parsers log a bad string and
 * return 0, while others throw. The formatters choose between the device time zone and
 * Europe/London, and some reuse shared static SimpleDateFormat instances.
 */
package com.fentarix.rail.android.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.thameslinkgreatnorthern.ontrack.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.ISODateTimeFormat;

public final class TimeUtils {
    public static final long TWO_HOURS_MILLIS = TimeUnit.HOURS.toMillis(2);

    /**
     * Shared by formatDate whenever the pattern is exactly "HH:mm"; it formats in the device time
     * zone.
     */
    public static final SimpleDateFormat SHORT_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.UK);

    public static final SimpleDateFormat ISO_MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.UK);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    // duration formatting constants
    public static final BigDecimal MINUTES_PER_HOUR = new BigDecimal(60);

    /**
     * Subtracts end from start, truncates to whole minutes in long arithmetic, and clamps negative
     * results to 0; a start of 180,000 and an end of 30,000 give 2.
     */
    public static int minutesBetween(long startTime, long endTime) {
        long timeDiffMs = startTime - endTime;
        double timeDiffMinutes = ((timeDiffMs / 60) / 1000);

        return timeDiffMinutes < 0 ? 0 : (int) timeDiffMinutes;
    }

    /**
     * Rounds up to the next whole minute: 61,000 gives 120,000, while an exact 60,000 stays
     * 60,000.
     */
    public static long roundUpToMinute(long millis) {
        double minutes = Math.ceil(((double) millis) / 1000.0 / 60.0);
        millis = (long) ((minutes * 1000) * 60);

        return millis;
    }

    public static String formatTime(long time, String timePattern) {
        return formatDate(new Date(time), timePattern);
    }

    /**
     * A null date gives an empty string. Only "HH:mm" reuses the shared UK formatter; any other
     * pattern builds a new formatter with the device locale and time zone.
     */
    public static String formatDate(Date date, String timePattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = "HH:mm".equals(timePattern) ? SHORT_TIME_FORMAT
                                                           : new SimpleDateFormat(timePattern);
        return sdf.format(date);
    }

    /**
     * Above 60 minutes the value splits into whole hours and the remaining minutes, and a zero
     * remainder is left out: 125 gives "2hr 5m" and 120 gives "2hr". Exactly 60 stays in minutes
     * as "60m".
     */
    public static String formatDuration(int durationMins) {
        GAGApplication.getInstance().getResources();

        StringBuilder duration = new StringBuilder();

        if (durationMins > 60) {
            BigDecimal durationDec = new BigDecimal(durationMins);
            BigDecimal durationHours = durationDec.divide(MINUTES_PER_HOUR, 0, RoundingMode.FLOOR);
            BigDecimal durationMinutes = durationDec.remainder(MINUTES_PER_HOUR);

            duration.append(durationHours.toString())
                    .append("hr");
            if (durationMinutes.intValue() > 0) {
                duration.append(' ').append(durationMinutes.intValue()).append("m");
            }
        } else {
            duration.append(durationMins)
                    .append("m");
        }

        return duration.toString();
    }

    public static String formatDurationBetween(long startTime, long endTime) {
        // The cast applies to the millisecond difference before the divisions, so 5,400,000
        // becomes 90 minutes and then "1hr 30m". An end before the start gives a negative count.
        int durationMins = (int) (endTime - startTime) / 60 / 1000;
        return formatDuration(durationMins);
    }

    /**
     * An empty string or pattern gives 0. An invalid pattern or unparseable text also gives 0,
     * after a debug log.
     */
    public static long parseDate(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(pattern)) {
            return 0;
        }

        long millies = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.UK);
            millies = sdf.parse(dateStr).getTime();
        } catch (IllegalArgumentException e) {
            QLog.debug("Unable to parse date", e);
        } catch (ParseException e) {
            QLog.debug("Unable to parse date", e);
        }
        return millies;
    }

    /**
     * Uses Joda's ISO parser, which honours an offset written in the string. A rejected string
     * logs a warning and gives 0.
     */
    public static long parseIsoDateTime(String utc) {
        long date = 0;
        try {
            date = ISODateTimeFormat.dateTimeParser().parseDateTime(utc).getMillis();
        } catch (IllegalArgumentException e) {
            QLog.warn("Date format exception for date " + utc + "\n\n" + e.getMessage());
        }
        return date;
    }

    public static long parseDateTimeZ(String dateStr) {
        // split the TZ as SimpleDateFormat does not parse timezone notations with colons.
        return parseDateWithPattern(dateStr, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public static long parseDateWithPattern(String dateTime, String datePattern) {
        // Fix up the dateTime to set the correct timezone from UTC Time format
        Calendar cal = GregorianCalendar.getInstance();
        // The trailing Z becomes "+00:00", then the character at index 26 is removed. For a
        // 29-character value "2014-09-02T09:00:00.000+00:00" that drops the offset colon, giving
        // "+0000" for the Z pattern.
        String fixedDateTime = dateTime.replace("Z", "+00:00");

        // Parse the date if (and only if) it is of the expected length
        try {
            // Input shorter than 27 characters after the replace becomes an
            // IllegalArgumentException.
            fixedDateTime = fixedDateTime.substring(0, 26) + fixedDateTime.substring(27);
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException(dateTime + " Invalid length of " + dateTime.length() + ", expected length 24");
        }

        Date date = null;
        try {
            date = new SimpleDateFormat(datePattern).parse(fixedDateTime);
        } catch (ParseException e) {
            QLog.debug("Unable to parse " + dateTime, e);
        }

        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    /**
     * Builds a new formatter on each call, in the device locale but fixed to Europe/London, so the
     * output follows London summer time whatever the device zone is.
     */
    public static String formatLondon(long dateMillis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        return sdf.format(new Date(dateMillis));
    }

    /**
     * Reads the string in the device time zone through the shared formatter and passes any
     * ParseException on to the caller.
     */
    public static long parseIsoDate(String dateTime) throws ParseException {
        // e.g. "2014-09-02T09:00"
        return ISO_MINUTE_FORMAT.parse(dateTime).getTime();
    }

    public static String formatLondonDate(long dateMillis) {
        return formatLondon(dateMillis, "yyyy-MM-dd");
    }

    /**
     * Formats in the device time zone; formatLondonDateTime gives the same layout in London time.
     */
    public static String formatIsoDateTime(long dateMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        date.setTime(dateMillis);
        return sdf.format(date);
    }

    public static String formatLondonDateTime(long dateMillis) {
        return formatLondon(dateMillis, "yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Parses an ISO date time with fractional seconds and a colon in the zone offset.
     */
    public static long parseDateTimeOffset(String utc) {
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        long date = 0;
        try {
            // Remove fractional seconds and the offset colon as java cannot parse them properly
            int lastDot = utc.lastIndexOf(".");
            int lastColon = utc.lastIndexOf(":");
            // For "2014-09-02T09:00:00.123+01:00" this keeps "2014-09-02T09:00:00", then adds
            // "+01" and "00" to give "2014-09-02T09:00:00+0100" for the Z pattern. The input must
            // contain a dot and an offset shaped like +hh:mm.
            String trimmed = utc.substring(0, lastDot) + utc.substring(lastColon - 3, lastColon) + utc.substring(lastColon + 1);
            Date parsedDate = iso8601Format.parse(trimmed);
            date = parsedDate.getTime();
        } catch (ParseException e) {
            QLog.debug("Unable to parse " + utc + " using pattern yyyy-MM-dd'T'HH:mm:ssZ", e);
        }
        return date;
    }

    /**
     * The suffix array is indexed by day of month minus one, so it needs at least 31 entries. The
     * suffix is quoted into the pattern so SimpleDateFormat copies it literally, and day and month
     * names come out in UK English.
     */
    public static String formatDateWithOrdinal(Resources resources, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        final String[] daysOrdinalSuffix = resources.getStringArray(R.array.day_ordinal_suffix);
        final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        final String dayIndicator = daysOrdinalSuffix[dayOfMonth - 1];

        String simpleStyleFormat = String.format("EEEE d'%s' MMMM yyyy", dayIndicator);
        return new SimpleDateFormat(simpleStyleFormat, Locale.UK).format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the device zone through the shared formatter; a failure is
     * logged and gives 0.
     */
    public static long parseDefaultDate(String datetime) {
        try {
            return DATE_TIME_FORMAT.parse(datetime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            QLog.warn(e);
            return 0;
        }
    }

    /**
     * Always gives London wall-clock time, unlike formatDate with "HH:mm", which uses the device
     * zone.
     */
    public static String formatShortTime(Date date) {
        return formatLondon(date.getTime(), "HH:mm");
    }

    /**
     * Returns true if this calendar has same offset as Europe/London at the
     * calendar's time
     * @return true if this calendar is in same to London time
     */
    public static boolean isSameOffsetAsLondon(Calendar calendar) {
        // Compares total UTC offsets, daylight saving included, at the calendar's own instant, so
        // a zone that matches London in winter can differ in summer.
        long tzOffset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        long londonOffset = TimeZone.getTimeZone("Europe/London").getOffset(calendar.getTimeInMillis());

        return tzOffset == londonOffset;
    }
}
