/*
 * Exercises DateAndTimePicker directly on the application context. The tests cover stepping the
 * minute wheel across midnight and the year end, capping at a maximum date, and showing a summer
 * day when the minimum lies in winter under a fixed time zone.
 */
package com.gartalia.v7.pickers;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertEquals;

import com.gartalia.v7.timepicker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateAndTimePickerTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }


    @Test
    public void minutesStepByFiveCarryIntoTheNextDayAndStopAtTheMaxDate() {
        DateAndTimePicker picker = new DateAndTimePicker(RuntimeEnvironment.getApplication());
        final List<String> changes = new ArrayList<>();
        // The listener records each change as year-month-day hour:minute, with months zero-based
        // as in Calendar.
        picker.initialize(2026, Calendar.DECEMBER, 31, 23, 57, new DateAndTimePicker.OnDateAndTimeChangedListener() {
            @Override
            public void onDateAndTimeChanged(DateAndTimePicker view, int year, int month, int day, int hour, int minute) {
                changes.add(year + "-" + month + "-" + day + " " + hour + ":" + minute);
            }
        });
        // The requested minute 57 is held as 55, the value on the five-minute step; month 11 is
        // December.
        assertEquals("2026-11-31 23:55", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth()
                + " " + picker.getHourOfDay() + ":" + picker.getMinuteOfHour());
        assertEquals("Thu 31 Dec", picker.dateInput.getText().toString());
        assertEquals("55", picker.minuteInput.getText().toString());

        // The minute wheel wraps from 55 to 00 and the date and hour roll on with it.
        picker.minutePicker.findViewById(R.id.pc_numberpicker_increment).performClick();
        // One click gives exactly one change: 55 plus 5 wraps to 0, hour 23 goes to 0, and the
        // day, month and year carry into the first day of the next year.
        assertEquals("[2027-0-1 0:0]", changes.toString());
        assertEquals("Fri 01 Jan", picker.dateInput.getText().toString());
        assertEquals("0", picker.hourInput.getText().toString());

        Calendar max = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the maximum is exactly 00:12.
        max.clear();
        max.set(2027, Calendar.JANUARY, 1, 0, 12);
        picker.setMaxDate(max.getTimeInMillis());
        // Four clicks would reach 20, but the maximum at 12 stops the minute at 10, the last step
        // not past it. Only two of these clicks (to 5 and to 10) add a change, giving three in
        // all.
        for (int i = 0; i < 4; i++) {
            picker.minutePicker.findViewById(R.id.pc_numberpicker_increment).performClick();
        }
        assertEquals(10, picker.getMinuteOfHour());
        assertEquals("10", picker.minuteInput.getText().toString());
        assertEquals(3, changes.size());
    }

    @Test
    public void aSummerDayIsShownWhenTheMinimumLiesInWinter() {
        TimeZone zone = TimeZone.getDefault();
        // A zone with daylight saving gives the winter minimum and the summer day different
        // offsets. The old default is restored in finally so that other tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            DateAndTimePicker picker = new DateAndTimePicker(RuntimeEnvironment.getApplication());
            Calendar limit = Calendar.getInstance();
            limit.clear();
            limit.set(2026, Calendar.JANUARY, 10, 12, 0);
            picker.setMinDate(limit.getTimeInMillis());
            limit.set(2026, Calendar.DECEMBER, 31, 12, 0);
            picker.setMaxDate(limit.getTimeInMillis());
            // A null listener is passed because no change callbacks are needed here.
            picker.initialize(2026, Calendar.JUNE, 15, 12, 0, null);

            // The shown date must be exactly the requested summer day.
            assertEquals("Mon 15 Jun", picker.dateInput.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
