package com.fentarix.rail.android.ui.fragment.refine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.gartalia.v7.pickers.DateAndTimePicker;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Calendar;

/**
 * Shows a date and time picker for one kind of journey time. The first and last train kinds pick
 * a day only, so their hour and minute wheels are hidden.
 */
public class DateAndTimePickerFragment extends BaseFragment {

    private static final String ARG_PICKER_TYPE = "picker_type";
    private static final String ARG_TIME_IN_MILLIS = "time_in_millis";

    /**
     * The order matters: the parent screen maps ordinals to its radio buttons, so reordering or
     * adding a kind must change TYPE_BUTTON_IDS with it.
     */
    public enum DateTimePickerType {
        LEAVING, ARRIVING, FIRST, LAST
    }

    /**
     * Told the kind of time and the moment chosen when the picker screen is done.
     */
    public interface DateTimeSelectedCallback {
        void onDateTimeSelected(DateTimePickerType pickerType, long timeInMillis);
    }

    public DateAndTimePicker picker;
    public DateTimePickerType pickerType;

    public static DateAndTimePickerFragment newInstance(DateTimePickerType pickerType, long timeInMillis) {
        DateAndTimePickerFragment fragment = new DateAndTimePickerFragment();
        Bundle args = new Bundle(2);
        args.putSerializable(ARG_PICKER_TYPE, pickerType);
        args.putLong(ARG_TIME_IN_MILLIS, timeInMillis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_and_time_picker, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        picker = view.findViewById(R.id.date_and_time_picker);

        // A recreated picker restores its own selection after this, and the kind comes back from
        // the saved state.
        final Calendar calendar = Calendar.getInstance();
        // The time is split into fields in the device's default time zone, and the month is
        // zero-based as Calendar gives it.
        calendar.setTimeInMillis(getArguments().getLong(ARG_TIME_IN_MILLIS));
        picker.initialize(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), null);
        final Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        setPickerType((DateTimePickerType) state.getSerializable(ARG_PICKER_TYPE));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The arguments hold only the starting kind, so a kind changed later by the radio group
        // survives recreation only through this.
        outState.putSerializable(ARG_PICKER_TYPE, pickerType);
    }

    /**
     * The picker must already be found, so this is valid only from onViewCreated on. A null kind
     * hides both the hour and minute wheels.
     */
    public void setPickerType(DateTimePickerType pickerType) {
        this.pickerType = pickerType;
        final boolean timeOfDay = pickerType == DateTimePickerType.LEAVING || pickerType == DateTimePickerType.ARRIVING;
        picker.setIsHourVisible(timeOfDay);
        picker.setIsMinuteVisible(timeOfDay);
    }

    public long getTimeInMillis() {
        return picker.getDateInMillis();
    }
}
