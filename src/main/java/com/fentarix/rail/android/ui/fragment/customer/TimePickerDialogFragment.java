/*
 * Shows a 24-hour time picker seeded from a millisecond timestamp and reports the picked time to
 * the parent fragment. newInstance stores the timestamp and a request code as arguments. onCreate
 * reads them, lets a saved timestamp win, and loads it into the shared calendar before
 * onCreateDialog reads the hour and minute from it. onTimeSet changes only the hour and minute on
 * that calendar and stores the result as the new timestamp, which onSaveInstanceState keeps across
 * recreation.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.fentarix.rail.android.ui.fragment.base.BaseDialogFragment;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePickerDialogFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimePickerCallback {
        void onTimeChanged(long timestamp, int requestCode);
    }

    private static final String EXTRA_TIMESTAMP = "extra_timestamp";
    private static final String EXTRA_REQUEST_CODE = "extra_request_code";

    /**
     * Starts at the current time and is moved only when the timestamp is above zero, so a
     * timestamp of 0 opens the picker at the current time.
     */
    public final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

    public static TimePickerDialogFragment newInstance(long timestamp, int requestCode) {
        TimePickerDialogFragment dialog = new TimePickerDialogFragment();

        Bundle bundle = new Bundle(2);
        bundle.putLong(EXTRA_TIMESTAMP, timestamp);
        bundle.putInt(EXTRA_REQUEST_CODE, requestCode);
        dialog.setArguments(bundle);

        return dialog;
    }

    public int requestCode;
    public long timestamp;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(
                getActivity(),
                this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestCode = getArguments().getInt(EXTRA_REQUEST_CODE);
        timestamp = getArguments().getLong(EXTRA_TIMESTAMP);

        if (savedInstanceState != null) {
            timestamp = savedInstanceState.getLong(EXTRA_TIMESTAMP, timestamp);
        }

        // Calendar gets the argument or saved millis; a saved value replaces the argument, and the
        // argument is the fallback when the saved key is absent.
        if (timestamp > 0) {
            calendar.setTimeInMillis(timestamp);
        }
    }

    @Override
    public void onDestroy() {
        setTargetFragment(null, 0);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_TIMESTAMP, timestamp);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Date, seconds and milliseconds keep their seeded values: a seed of 09:15:30 with 18:05
		// picked gives 18:05:30 on the same day.
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		timestamp = calendar.getTimeInMillis();

        // Only a parent fragment that implements the callback is told; otherwise the new time is
        // just held in timestamp.
        if (getParentFragment() instanceof TimePickerCallback) {
			((TimePickerCallback) getParentFragment()).onTimeChanged(timestamp, requestCode);
		}
    }
}
