/*
 * Shows a date picker dialog that starts at a given time, blocks dates after a fixed limit, and
 * reports the chosen day to its parent fragment. newInstance puts the start timestamp in the
 * arguments. onCreate reads it, preferring a saved value, and moves selectedCalendar to it when it
 * is positive; onCreateDialog later opens the dialog on that calendar's year, month and day.
 * onDateSet stores the new timestamp and passes it to a parent that implements DatePickerCallback.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerDialogFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Captured when the fragment object is constructed, so the latest allowed date is that moment,
     * not the moment the dialog opens.
     */
    public final Calendar maxCalendar = Calendar.getInstance(TimeZone.getDefault());
    public final Calendar selectedCalendar = Calendar.getInstance(TimeZone.getDefault());

    public DatePicker datePicker;
    public long timestamp;

    public static DatePickerDialogFragment newInstance(long timestamp) {
        final Bundle args = new Bundle(1);
        args.putLong("extra_timestamp", timestamp);

        final DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH));

        // Disable future dates
        try {
            // Reads the dialog's private mDatePicker field. If that field is missing or cannot be
            // read, datePicker stays null and no maximum date is set.
            Field field = dialog.getClass().getDeclaredField("mDatePicker");
            field.setAccessible(true);
            datePicker = (DatePicker) field.get(dialog);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        if (datePicker != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            datePicker.setMaxDate(maxCalendar.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        timestamp = args.getLong("extra_timestamp");
        if (savedInstanceState != null) {
            timestamp = savedInstanceState.getLong("extra_timestamp", timestamp);
        }

        // A timestamp of 0 or less leaves selectedCalendar at the current time.
        if (timestamp > 0) {
            selectedCalendar.setTimeInMillis(timestamp);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only year, month and day change; the time of day already in selectedCalendar carries
        // into the reported timestamp.
        selectedCalendar.set(year, month, day);
        timestamp = selectedCalendar.getTimeInMillis();

        // send selected date back to the parent fragment
        if (getParentFragment() instanceof DatePickerCallback) {
            ((DatePickerCallback) getParentFragment()).onDateSelected(timestamp);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_timestamp", timestamp);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog closes whenever the fragment stops, even after its state has been saved.
        dismissAllowingStateLoss();
    }

    public interface DatePickerCallback {

        void onDateSelected(long timestamp);
    }
}
