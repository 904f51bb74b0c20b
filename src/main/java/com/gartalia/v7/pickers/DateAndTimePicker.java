/*
 * Lets the user pick a day, an hour and a five-minute slot from three NumberPicker wheels, all
 * backed by one selected Calendar that is kept between a minimum and a maximum Calendar. Changes
 * from a wheel, setDate, initialize or restored state go through setCalendarClamped, which floors
 * the minute to a multiple of five and pulls the value back into range. They then go through
 * updatePickers, which rebuilds the wheel ranges, labels and values from the calendars. The date
 * wheel holds a day offset from the minimum date, which DateFormatter turns back into a label,
 * while the hour and minute wheels hold the hour and the five-minute step index. setCurrentLocale
 * must create the calendars before anything else runs, and the scratch calendar is shared working
 * space for the range setters and the wheel listener. Wheel changes and setDate then send an
 * accessibility selection event and call the optional listener.
 */
package com.gartalia.v7.pickers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.gartalia.v7.pickers.utils.Arrays;
import com.gartalia.v7.timepicker.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A view for selecting a date and time.
 */
public class DateAndTimePicker extends FrameLayout {

    public static final String tag = DateAndTimePicker.class.getSimpleName();

    /**
     * Labels for the twelve minute steps; a minute wheel value is an index into this table, so
     * index 7 shows "35" and stands for minute 35.
     */
    public static final String[] minuteLabels =
            new String[]{"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};

    /**
     * Hour labels indexed by hour of day, so an hour wheel value equals the hour; updatePickers
     * shows a slice of this table when the range is narrowed.
     */
    public static final String[] hourLabels = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};

    public final NumberPicker minutePicker;
    public final NumberPicker hourPicker;
    public final NumberPicker datePicker;

    /**
     * Receives wheel and setDate changes; initialize overwrites it, and the constructor's call
     * leaves it null.
     */
    public OnDateAndTimeChangedListener listener;

    /**
     * Backs isEnabled and lets setEnabled skip a repeated call with the same value.
     */
    public boolean enabled = true;
    public Locale locale;
    /**
     * Range bounds, stored with the minute floored to a multiple of five; minCalendar is also the
     * base that date wheel offsets count from.
     */
    public Calendar minCalendar, maxCalendar;
    /**
     * Shared working calendar, overwritten by the constructor, the range setters and each wheel
     * change, so it holds no lasting value between calls.
     */
    public Calendar scratchCalendar;
    public final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
    /**
     * Formats the date wheel; it holds minCalendar by reference, so it has to be rebased whenever
     * that object is replaced.
     */
    public final DateFormatter dateFormatter = new DateFormatter();

    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnDateAndTimeChangedListener {
        /**
         * Month is zero-based as in Calendar, and the minute has already been floored to a
         * multiple of five.
         */
        void onDateAndTimeChanged(DateAndTimePicker view, int year, int monthOfYear, int dayOfMonth,
                                  int hourOfDay, int minuteOfHour);
    }

    public DateAndTimePicker(Context context) {
        this(context, null);
    }

    public DateAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateAndTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must run first: with every calendar still null, it creates all four calendars and gives
        // the formatter its base, which setMinDate, setMaxDate and updatePickers below rely on.
        setCurrentLocale(Locale.getDefault());

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pc_date_and_time_picker, this, true);

        // Created before the wheels are looked up so each can register it; one instance serves all
        // three wheels and tells them apart by identity.
        valueChangedListener = new DateAndTimeOnValueChangedListener();

        minutePicker = findViewById(R.id.pc_picker_minute);
        minutePicker.setMinValue(0);
        // Minute wheel values are step indexes from 0 to 11, not minutes; the index times five
        // gives the minute.
        minutePicker.setMaxValue(11);
        minutePicker.setDisplayedValues(minuteLabels);
        minutePicker.setOnLongPressUpdateInterval(100);
        minutePicker.setOnValueChangedListener(valueChangedListener);
        // The text field inside each wheel is kept so hideSoftInput can find which one the input
        // method is attached to.
        this.minuteInput = minutePicker.findViewById(R.id.pc_numberpicker_input);

        hourPicker = findViewById(R.id.pc_picker_hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDisplayedValues(hourLabels);
        hourPicker.setOnLongPressUpdateInterval(200);
        hourPicker.setOnValueChangedListener(valueChangedListener);
        this.hourInput = hourPicker.findViewById(R.id.pc_numberpicker_input);

        datePicker = findViewById(R.id.pc_picker_date);
        datePicker.setFormatter(dateFormatter);
        datePicker.setOnLongPressUpdateInterval(200);
        datePicker.setOnValueChangedListener(valueChangedListener);
        // The date wheel never wraps, so scrolling past the last day cannot jump back to the
        // first.
        datePicker.setWrapSelectorWheel(false);
        this.dateInput = datePicker.findViewById(R.id.pc_numberpicker_input);

        // Clearing zeroes seconds and milliseconds so the bound is exactly midnight instead of
        // carrying fields from the current time.
        scratchCalendar.clear();
        scratchCalendar.set(2000,Calendar.JANUARY,1,0,0);
        // setMinDate floors and stores the bound, marks the range dirty and rebuilds the wheels;
        // setMaxDate below does the same for the upper bound.
        setMinDate(scratchCalendar.getTimeInMillis());

        scratchCalendar.clear();
        // After flooring, this 23:59 upper bound is stored as 23:55.
        scratchCalendar.set(2050,Calendar.DECEMBER,31,23,59);
        setMaxDate(scratchCalendar.getTimeInMillis());

        // initialize to current date/time
        selectedCalendar.setTimeInMillis(System.currentTimeMillis());
        // The current time is clamped and floored, so 14:37 becomes 14:35, and the listener is set
        // to null.
        initialize(selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH),
                selectedCalendar.get(Calendar.HOUR_OF_DAY),
                selectedCalendar.get(Calendar.MINUTE),
                null);

        // Make the view important for accessibility if left on auto.
        if (ViewCompat.getImportantForAccessibility(this) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    private void setCurrentLocale(Locale locale) {
        // On the first call this.locale is null, so the check fails and every calendar is created;
        // later calls with an equal locale do nothing.
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;

        // Each calendar becomes a new instance for the locale with the same instant, so the
        // formatter has to be pointed at the new minCalendar object afterwards.
        scratchCalendar = localizeCalendar(scratchCalendar, locale);
        minCalendar = localizeCalendar(minCalendar, locale);
        maxCalendar = localizeCalendar(maxCalendar, locale);
        selectedCalendar = localizeCalendar(selectedCalendar, locale);
        dateFormatter.setBaseCalendar(minCalendar);
    }

    public final Calendar localizeCalendar(Calendar calendar, Locale locale) {
        // A null calendar yields a fresh one at the current time; otherwise only the instant is
        // carried over to the new instance.
        if (calendar == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = calendar.getTimeInMillis();
            final Calendar localizedCalendar = Calendar.getInstance(locale);
            localizedCalendar.setTimeInMillis(currentTimeMillis);
            return localizedCalendar;
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returning true without calling super means the child wheels add no text; the event
        // carries only the formatted selection.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            onPopulateAccessibilityEvent(event);
        }
        return true;
    }

    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is thawed; the wheels get their values from updatePickers in
        // onRestoreInstanceState, not from their own saved state.
        dispatchThawSelfOnly(container);
    }

    /**
     * @return The selected date and time in milliseconds.
     */
    public long getDateInMillis() {
        return selectedCalendar.getTimeInMillis();
    }

    /**
     * @return The selected day of month.
     */
    public int getDayOfMonth() {
        return selectedCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return The selected hour of day.
     */
    public int getHourOfDay() {
        return selectedCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Gets the maximal date supported by this {@link DateAndTimePicker} in
     * milliseconds since January 1, 1970 00:00:00 in
     * {@link java.util.TimeZone#getDefault()} time zone.
     *
     * @return The maximal supported date.
     */
    public long getMaxDate() {
        return maxCalendar.getTimeInMillis();
    }

    /**
     * Gets the minimal date supported by this {@link DateAndTimePicker} in
     * milliseconds since January 1, 1970 00:00:00 in
     * {@link java.util.TimeZone#getDefault()} time zone.
     *
     * @return The minimal supported date.
     */
    public long getMinDate() {
        return minCalendar.getTimeInMillis();
    }

    /**
     * @return The selected minute of hour.
     */
    public int getMinuteOfHour() {
        return selectedCalendar.get(Calendar.MINUTE);
    }

    /**
     * @return The selected month.
     */
    public int getMonth() {
        return selectedCalendar.get(Calendar.MONTH);
    }

    /**
     * @return The selected year.
     */
    public int getYear() {
        return selectedCalendar.get(Calendar.YEAR);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Initialize the state. If the provided values designate an inconsistent
     * date the values are normalized before updating the spinners.
     *
     * @param year               The initial year.
     * @param monthOfYear        The initial month <strong>starting from zero</strong>.
     * @param dayOfMonth         The initial day of the month.
     * @param hourOfDay          The initial hour of the day.
     * @param minuteOfHour       The initial minute of the hour.
     * @param listener How user is notified date is changed by user, can be null.
     */
    public void initialize(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour,
                           OnDateAndTimeChangedListener listener) {
        // Clamping comes before updatePickers because the wheel values are derived from the
        // clamped calendar; the listener is set last, and nothing is notified.
        setCalendarClamped(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
        updatePickers();
        this.listener = listener;
    }

    public final boolean isDifferent(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {
        // Compares field by field down to the minute, so two instants that differ only in seconds
        // count as the same.
        return selectedCalendar.get(Calendar.YEAR) != year
                || selectedCalendar.get(Calendar.MONTH) != monthOfYear
                || selectedCalendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth
                || selectedCalendar.get(Calendar.HOUR_OF_DAY) != hourOfDay
                || selectedCalendar.get(Calendar.MINUTE) != minuteOfHour;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the calendars for the new locale while keeping their instants; the wheels
        // themselves are not rebuilt here.
        setCurrentLocale(newConfig.locale);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(DateAndTimePicker.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        AccessibilityNodeInfoCompat ca = new AccessibilityNodeInfoCompat((Object) info);
        ca.setClassName(DateAndTimePicker.class.getName());
        super.onInitializeAccessibilityNodeInfo(ca.unwrap());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // Asks DateUtils for date, time and year together, so the spoken text covers the whole
        // selection.
        final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR;
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                selectedCalendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState; restored values are clamped
        // again against the range the view has now.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCalendarClamped(ss.year, ss.month, ss.dayOfMonth, ss.hourOfDay, ss.minuteOfHour);
        updatePickers();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the five calendar fields are saved; the range, the listener and the visibility
        // flags are not.
        return new SavedState(superState,
                getYear(),
                getMonth(),
                getDayOfMonth(),
                getHourOfDay(),
                getMinuteOfHour());
    }

    public final void notifyListener() {
        // The accessibility event is sent even when no listener is set.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (listener != null) {
            listener.onDateAndTimeChanged(this, getYear(), getMonth(), getDayOfMonth(), getHourOfDay(), getMinuteOfHour());
        }
    }

    public final void setCalendarClamped(int year, int month, int day, int hour, int minute) {
        // Seconds are zeroed and the minute floored, so 9:37 becomes 9:35; a lenient Calendar
        // normalises out-of-range fields, so month 12 rolls into January of the next year.
        selectedCalendar.set(year, month, day, hour, floorToStep(minute, 5), 0);
        // An out-of-range value is replaced by the bound's exact instant, so a selection before
        // the minimum becomes exactly the minimum date and time.
        if (selectedCalendar.before(minCalendar)) {
            selectedCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        } else if (selectedCalendar.after(maxCalendar)) {
            selectedCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
    }

    public void setDate(int year, int month, int dayOfMonth, int hourOfDay, int minuteOfHour) {
        // An unchanged value returns early, without rebuilding the wheels or notifying.
        if (!isDifferent(year, month, dayOfMonth, hourOfDay, minuteOfHour)) {
            return;
        }
        setCalendarClamped(year, month, dayOfMonth, hourOfDay, minuteOfHour);
        updatePickers();
        notifyListener();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        datePicker.setEnabled(enabled);
        // The hour and minute wheels are enabled only when the view is enabled and that wheel is
        // visible.
        hourPicker.setEnabled(enabled && hourVisible);
        minutePicker.setEnabled(enabled && minuteVisible);
        this.enabled = enabled;
    }

    public boolean hourVisible = true;
    public boolean minuteVisible = true;

    public void setIsHourVisible(boolean isVisible) {
        if (isVisible == hourVisible) { return; }
        this.hourVisible = isVisible;
        // GONE removes the wheel from the layout but leaves the selected hour in selectedCalendar
        // unchanged.
        hourPicker.setEnabled(hourVisible);
        hourPicker.setVisibility(hourVisible? View.VISIBLE : View.GONE);
    }

    public void setIsMinuteVisible(boolean isVisible) {
        if (isVisible == minuteVisible) { return; }
        this.minuteVisible = isVisible;
        minutePicker.setEnabled(minuteVisible);
        minutePicker.setVisibility(minuteVisible? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the maximal date supported by this {@link DateAndTimePicker} in
     * milliseconds since January 1, 1970 00:00:00 in
     * {@link java.util.TimeZone#getDefault()} time zone.
     *
     * @param maxDate The maximal supported date.
     */
    public void setMaxDate(long maxDate) {
        // The comparison uses scratchCalendar so that maxCalendar stays untouched when the early
        // return is taken.
        scratchCalendar.setTimeInMillis(maxDate);
        // A matching year, day of year, hour and minute counts as no change and skips the range
        // rebuild.
        if (scratchCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)
                && scratchCalendar.get(Calendar.DAY_OF_YEAR) == maxCalendar.get(Calendar.DAY_OF_YEAR)
                && scratchCalendar.get(Calendar.HOUR_OF_DAY) == maxCalendar.get(Calendar.HOUR_OF_DAY)
                && scratchCalendar.get(Calendar.MINUTE) == maxCalendar.get(Calendar.MINUTE)) {
            return;
        }
        // Tells updatePickers to recompute the date wheel range.
        rangeDirty = true;
        maxCalendar.setTimeInMillis(maxDate);
        // Floors the bound to the five-minute grid so it lines up with a minute wheel step; 17:48
        // becomes 17:45.
        maxCalendar.set(Calendar.MINUTE, floorToStep(maxCalendar.get(Calendar.MINUTE), 5));
        // Pulls the selection down when the new bound is earlier than it.
        if (selectedCalendar.after(maxCalendar)) {
            selectedCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
        }
        updatePickers();
    }

    /**
     * Sets the minimal date supported by this {@link DateAndTimePicker} in
     * milliseconds since January 1, 1970 00:00:00 in
     * {@link java.util.TimeZone#getDefault()} time zone.
     *
     * @param minDate The minimal supported date.
     */
    public void setMinDate(long minDate) {
        scratchCalendar.setTimeInMillis(minDate);
        if (scratchCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)
                && scratchCalendar.get(Calendar.DAY_OF_YEAR) == minCalendar.get(Calendar.DAY_OF_YEAR)
                && scratchCalendar.get(Calendar.HOUR_OF_DAY) == minCalendar.get(Calendar.HOUR_OF_DAY)
                && scratchCalendar.get(Calendar.MINUTE) == minCalendar.get(Calendar.MINUTE)) {
            return;
        }
        rangeDirty = true;
        minCalendar.setTimeInMillis(minDate);
        minCalendar.set(Calendar.MINUTE, floorToStep(minCalendar.get(Calendar.MINUTE), 5));
        // Rebases the formatter, since date wheel offsets count from minCalendar.
        dateFormatter.setBaseCalendar(this.minCalendar);
        if (selectedCalendar.before(minCalendar)) {
            selectedCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        }
        updatePickers();
    }

    public final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the first field found active loses focus; the keyboard is hidden through this
            // view's window token.
            if (imm.isActive(dateInput)) {
                dateInput.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (imm.isActive(hourInput)) {
                hourInput.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (imm.isActive(minuteInput)) {
                minuteInput.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Multiplies the step by the floor of value over step: 37 with step 5 gives 5 times 7, that is
     * 35. The absolute value is taken first, so -7 gives 5.
     */
    public static final int floorToStep(float value, float stepSize) {
        return (int) (stepSize * Math.floor(Math.abs(value / stepSize)));
    }

    /**
     * Turns a value into its step number: 37 floors to 35, and 35 / 5 = 7, the index of the "35"
     * label.
     */
    public static final int stepIndex(float value, float stepSize) {
        return (int) (floorToStep(value, stepSize) / stepSize);
    }

    public final void updatePickers() {

        // Calendar.equals needs the same instant and settings, so the narrowed ranges apply only
        // when the selection sits exactly on a bound, as it does after clamping.
        if (selectedCalendar.equals(minCalendar)) {
            // Reset values and set min
            minutePicker.setDisplayedValues(null);
            // With a minimum of 9:35, the minute wheel runs from index 7 to 11 and the hour wheel
            // from 9 to 23; values are still hours and step indexes, and only the ends move.
            minutePicker.setMinValue(stepIndex(minCalendar.get(Calendar.MINUTE), 5));
            minutePicker.setMaxValue(11);
            minutePicker.setWrapSelectorWheel(false);
            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(minCalendar.get(Calendar.HOUR_OF_DAY));
            hourPicker.setMaxValue(23);
            hourPicker.setWrapSelectorWheel(false);
            // Set date later
        } else if (selectedCalendar.equals(maxCalendar)) {
            // Reset values and set max
            minutePicker.setDisplayedValues(null);
            minutePicker.setMinValue(0);
            // With the default maximum of 23:55, the minute wheel runs from 0 to stepIndex(55) =
            // 11 and the hour wheel from 0 to 23.
            minutePicker.setMaxValue(stepIndex(maxCalendar.get(Calendar.MINUTE), 5));
            minutePicker.setWrapSelectorWheel(false);
            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(maxCalendar.get(Calendar.HOUR_OF_DAY));
            hourPicker.setWrapSelectorWheel(false);
            // Set date later
        } else {
            // Reset values and set default
            minutePicker.setDisplayedValues(null);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(11);
            minutePicker.setWrapSelectorWheel(true);
            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setWrapSelectorWheel(true);
            // Set date later
        }
        // This is all done to reset values
        hourPicker.setDisplayedValues(Arrays.copyOfRange(hourLabels, hourPicker.getMinValue(), hourPicker.getMaxValue() + 1));
        minutePicker.setDisplayedValues(Arrays.copyOfRange(minuteLabels, minutePicker.getMinValue(), minutePicker.getMaxValue() + 1));
        // The date range is recomputed only after setMinDate or setMaxDate has marked it dirty,
        // which saves a daysBetween walk on every change.
        if (rangeDirty) {
            rangeDirty = false;
            datePicker.setMinValue(0);
            // Date wheel values are day offsets from minCalendar, so the top value is the number
            // of days from the minimum date to the maximum.
            datePicker.setMaxValue(daysBetween(minCalendar, maxCalendar));
        }
        datePicker.setWrapSelectorWheel(false);
        // Values are set after the ranges so that each falls inside its freshly set bounds.
        datePicker.setValue(daysBetween(minCalendar, selectedCalendar));
        hourPicker.setValue(selectedCalendar.get(Calendar.HOUR_OF_DAY));
        // Minute 35 is shown at index 7.
        minutePicker.setValue(stepIndex(selectedCalendar.get(Calendar.MINUTE), 5));
    }

    /**
     * Starts true so the first updatePickers sets the date wheel range.
     */
    public volatile boolean rangeDirty = true;

    public static int daysBetween(Calendar startDate, Calendar endDate) {
        // A missing date, or a start after the end, gives 0 days.
        if (startDate == null || endDate == null) return 0;
        if (startDate.after(endDate)) return 0;
        // A clone is adjusted so the caller's calendar is left alone; giving it the end's time of
        // day makes the gap a whole number of calendar days.
        final Calendar start = (Calendar) startDate.clone();
        start.set(Calendar.HOUR_OF_DAY, endDate.get(Calendar.HOUR_OF_DAY));
        start.set(Calendar.MINUTE, endDate.get(Calendar.MINUTE));
        start.set(Calendar.SECOND, endDate.get(Calendar.SECOND));
        start.set(Calendar.MILLISECOND, endDate.get(Calendar.MILLISECOND));

        // Calculate the day of year difference fast.
        final long endMillis = endDate.getTimeInMillis();
        // Division gives a first estimate; a daylight-saving change in between makes the gap an
        // hour short or long, so the estimate can be off by one.
        int days = (int) ((endMillis - start.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
        start.add(Calendar.DAY_OF_YEAR, days);
        final long nextMillis = start.getTimeInMillis();
        if (nextMillis == endMillis) {
            return days;
        }

        // Now walk from the midpoint up - accounting for DST.
        final int increment = (nextMillis < endMillis) ? 1 : -1;
        // The loop stops on the first day at or past the end, and it always takes at least one
        // step.
        do {
            start.add(Calendar.DAY_OF_MONTH, increment);
            days += increment;
        } while ((increment == 1 && start.getTimeInMillis() < endMillis)
                || (increment == -1 && start.getTimeInMillis() > endMillis));

        return days;

    }

    public static class SavedState extends BaseSavedState {

        /**
         * These fields are read in the Parcel constructor and written in writeToParcel in this
         * same order.
         */
        public final int year;
        public final int month;
        public final int dayOfMonth;
        public final int hourOfDay;
        public final int minuteOfHour;

        /**
         * Constructor called from {@link DateAndTimePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int dayOfMonth, int hourOfDay, int minuteOfHour) {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
            this.hourOfDay = hourOfDay;
            this.minuteOfHour = minuteOfHour;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Reads in the order writeToParcel writes: year, month, day, hour, minute.
            year = in.readInt();
            month = in.readInt();
            dayOfMonth = in.readInt();
            hourOfDay = in.readInt();
            minuteOfHour = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(dayOfMonth);
            dest.writeInt(hourOfDay);
            dest.writeInt(minuteOfHour);
        }

        @SuppressWarnings("all")
        // suppress unused and hiding
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Turns a date wheel offset into a day label counted from baseCalendar.
     */
    public static class DateFormatter implements NumberPicker.Formatter {

        public final DateFormat displayFormat = new SimpleDateFormat("EEE dd MMM", Locale.UK);
        public Calendar baseCalendar;
        /**
         * A calendar of its own, so formatting never moves the shared base calendar.
         */
        public Calendar calendar = Calendar.getInstance();

        @Override
        public String format(int value) {
            calendar.clear();
            calendar.setTimeInMillis(baseCalendar.getTimeInMillis());
            // Adds the offset in days; with a base of 1 January 2000, value 31 gives 1 February
            // 2000, shown as "Tue 01 Feb".
            calendar.add(Calendar.DAY_OF_YEAR, value);
            return displayFormat.format(calendar.getTime());
        }

        public void setBaseCalendar(Calendar minCalendar) {
            // Keeps a reference, not a copy, so later time changes on minCalendar show up in the
            // labels without calling this again.
            baseCalendar = minCalendar;
        }
    }

    public final NumberPicker.OnValueChangeListener valueChangedListener;

    public final EditText dateInput, hourInput, minuteInput;
    /**
     * The current selection; the wheel listener, setDate, initialize and the range setters keep it
     * floored and inside the range.
     */
    public Calendar selectedCalendar;

    public class DateAndTimeOnValueChangedListener implements NumberPicker.OnValueChangeListener {
        private DateAndTimeOnValueChangedListener() {}

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Any keyboard open on a wheel field is dismissed before the change is applied.
            hideKeyboard(DateAndTimePicker.this);
            // Works on a copy in scratchCalendar so the selection changes only through the
            // clamping step below.
            getTempCalendar(DateAndTimePicker.this).setTimeInMillis(getSelectedCalendar(DateAndTimePicker.this).getTimeInMillis());
            if (picker == getMinutePicker(DateAndTimePicker.this)) {
                // getActualMaximum gives 59, so maxValue is step index 11; a move from 11 to 0 is
                // a forward wrap and a move from 0 to 11 is a backward wrap.
                int maxValue = stepIndexOf(getTempCalendar(DateAndTimePicker.this).getActualMaximum(Calendar.MINUTE), 5);
                if (oldVal == maxValue && newVal == 0) {
                    // A forward wrap adds five minutes and carries into the hour, so 10:55 becomes
                    // 11:00.
                    getTempCalendar(DateAndTimePicker.this).add(Calendar.MINUTE, 5);
                } else if (oldVal == 0 && newVal == maxValue) {
                    getTempCalendar(DateAndTimePicker.this).add(Calendar.MINUTE, -5);
                } else {
                    // A plain move adds the step difference times five, so going from 2 to 5 adds
                    // 15 minutes.
                    getTempCalendar(DateAndTimePicker.this).add(Calendar.MINUTE, (newVal - oldVal) * 5);
                }
            } else if (picker == getHourPicker(DateAndTimePicker.this)) {
                if (oldVal == 23 && newVal == 0) {
                    // Wrapping past 23 adds one hour, which carries into the next day.
                    getTempCalendar(DateAndTimePicker.this).add(Calendar.HOUR_OF_DAY, 1);
                } else if (oldVal == 0 && newVal == 23) {
                    getTempCalendar(DateAndTimePicker.this).add(Calendar.HOUR_OF_DAY, -1);
                } else {
                    getTempCalendar(DateAndTimePicker.this).add(Calendar.HOUR_OF_DAY, newVal - oldVal);
                }
            } else if (picker == getDatePicker(DateAndTimePicker.this)) {
                // Date wheel values are day offsets, so their difference is the number of days to
                // add.
                getTempCalendar(DateAndTimePicker.this).add(Calendar.DAY_OF_YEAR, newVal - oldVal);
            } else {
                // Rejects any picker other than the three wheels this view holds.
                throw new IllegalArgumentException();
            }

            DateAndTimePicker dateAndTimePicker = DateAndTimePicker.this;
            // Clamps, then rebuilds the wheels, then notifies, so the listener gets the clamped
            // and floored value and the wheels already show it.
            applyDateTime(dateAndTimePicker, getTempCalendar(dateAndTimePicker).get(Calendar.YEAR), getTempCalendar(DateAndTimePicker.this).get(Calendar.MONTH), getTempCalendar(DateAndTimePicker.this).get(Calendar.DAY_OF_MONTH), getTempCalendar(DateAndTimePicker.this).get(Calendar.HOUR_OF_DAY), getTempCalendar(DateAndTimePicker.this).get(Calendar.MINUTE));
            refreshPickers(DateAndTimePicker.this);
            notifyDateChanged(DateAndTimePicker.this);
        }

    }

    /**
     * Static forwarders used by the inner listener; each one only calls the matching instance
     * member or field.
     */
    public static void refreshPickers(DateAndTimePicker dateAndTimePicker) {
        dateAndTimePicker.updatePickers();
    }

    public static void notifyDateChanged(DateAndTimePicker dateAndTimePicker) {
        dateAndTimePicker.notifyListener();
    }

    public static void applyDateTime(DateAndTimePicker dateAndTimePicker, int year, int month, int day, int hour, int minute) {
        dateAndTimePicker.setCalendarClamped(year, month, day, hour, minute);
    }

    public static void hideKeyboard(DateAndTimePicker dateAndTimePicker) {
        dateAndTimePicker.hideSoftInput();
    }

    public static NumberPicker getMinutePicker(DateAndTimePicker dateAndTimePicker) {
        return dateAndTimePicker.minutePicker;
    }

    public static int stepIndexOf(float value, float stepSize) {
        return stepIndex(value, stepSize);
    }

    public static NumberPicker getHourPicker(DateAndTimePicker dateAndTimePicker) {
        return dateAndTimePicker.hourPicker;
    }

    public static NumberPicker getDatePicker(DateAndTimePicker dateAndTimePicker) {
        return dateAndTimePicker.datePicker;
    }

    public static Calendar getTempCalendar(DateAndTimePicker dateAndTimePicker) {
        return dateAndTimePicker.scratchCalendar;
    }

    public static Calendar getSelectedCalendar(DateAndTimePicker dateAndTimePicker) {
        return dateAndTimePicker.selectedCalendar;
    }

}
