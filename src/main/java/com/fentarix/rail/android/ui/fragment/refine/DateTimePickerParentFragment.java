/*
 * Builds a screen for choosing a journey-time kind with a radio group and a moment with a child
 * DateAndTimePickerFragment, then hands both to the target fragment. On first creation it derives
 * the starting kind and moment from the Time argument, checks the matching button and adds the
 * child picker; on recreation it leaves both to restored state. Checking a button changes the
 * child's kind, which shows or hides its hour and minute wheels. Done reads the child's kind and
 * time, passes them to the target when it implements the callback, and pops the back stack.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Screen for choosing a journey time: the kind (leaving, arriving, first or last train) and the
 * date and time, starting from the given time. Done hands both to the target fragment and closes
 * the screen.
 */
public class DateTimePickerParentFragment extends BaseFragment {

    private static final String ARG_OUTWARD_TIME = "outward_time";

    /**
     * The kind buttons, in the order of DateTimePickerType.
     */
    private static final int[] TYPE_BUTTON_IDS = {R.id.date_time_picker_leaving, R.id.date_time_picker_arriving,
            R.id.date_time_picker_first, R.id.date_time_picker_last};

    /**
     * A null time starts the picker at leaving now.
     */
    public static <T extends Fragment & DateAndTimePickerFragment.DateTimeSelectedCallback> DateTimePickerParentFragment newInstance(Time outwardTime, final T targetFragment) {
        // The type bound makes callers pass a fragment that also implements the callback; the
        // request code 0 is not read in this class.
        DateTimePickerParentFragment fragment = new DateTimePickerParentFragment();
        Bundle args = new Bundle(1);
        args.putParcelable(ARG_OUTWARD_TIME, outwardTime);
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, 0);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_time_picker_parent, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RadioGroup types = view.findViewById(R.id.date_time_picker_types);

        // On recreation the child picker and the checked kind are restored by the system.
        if (savedInstanceState == null) {
            // Precedence is depart, arrive, first, last: a Time with departBy 0 and arriveBy set
            // starts as ARRIVING at that arrive time.
            final Time time = getArguments().getParcelable(ARG_OUTWARD_TIME);
            DateAndTimePickerFragment.DateTimePickerType type = DateAndTimePickerFragment.DateTimePickerType.LEAVING;
            // Kept when the time is null or all four of its values are zero or below, so the
            // picker opens at leaving now.
            long timeInMillis = System.currentTimeMillis();
            // The first kind the time holds is shown, in the order the journey labels read them.
            if (time != null && time.getDepartBy() > 0) {
                timeInMillis = time.getDepartBy();
            } else if (time != null && time.getArriveBy() > 0) {
                type = DateAndTimePickerFragment.DateTimePickerType.ARRIVING;
                timeInMillis = time.getArriveBy();
            } else if (time != null && time.getFirstTrainOfDay() > 0) {
                type = DateAndTimePickerFragment.DateTimePickerType.FIRST;
                timeInMillis = time.getFirstTrainOfDay();
            } else if (time != null && time.getLastTrainOfDay() > 0) {
                type = DateAndTimePickerFragment.DateTimePickerType.LAST;
                timeInMillis = time.getLastTrainOfDay();
            }
            // The kind's ordinal indexes the button array, so ARRIVING (ordinal 1) checks the
            // arriving button.
            types.check(TYPE_BUTTON_IDS[type.ordinal()]);
            // The container id here must match the one getPickerFragment searches.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.date_time_picker_container, DateAndTimePickerFragment.newInstance(type, timeInMillis))
                    .commit();
        }

        // Set after the initial check, so that check does not call back; the child gets its first
        // kind from its own arguments.
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final DateAndTimePickerFragment pickerFragment = getPickerFragment();
                // Index i maps to values()[i], so the button array and the enum must stay in the
                // same order.
                for (int i = 0; i < TYPE_BUTTON_IDS.length; i++) {
                    // commit() runs later, so the child may not be found yet or may not have built
                    // its picker view.
                    if (TYPE_BUTTON_IDS[i] == checkedId && pickerFragment != null && pickerFragment.picker != null) {
                        pickerFragment.setPickerType(DateAndTimePickerFragment.DateTimePickerType.values()[i]);
                    }
                }
            }
        });
        view.findViewById(R.id.date_time_picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClick();
            }
        });
    }

    /**
     * Returns null until the child transaction has been executed.
     */
    public DateAndTimePickerFragment getPickerFragment() {
        return (DateAndTimePickerFragment) getChildFragmentManager().findFragmentById(R.id.date_time_picker_container);
    }

    public void onDoneClick() {
        final DateAndTimePickerFragment pickerFragment = getPickerFragment();
        // A target that is not a callback gets nothing, but the screen still closes.
        if (getTargetFragment() instanceof DateAndTimePickerFragment.DateTimeSelectedCallback) {
            ((DateAndTimePickerFragment.DateTimeSelectedCallback) getTargetFragment())
                    .onDateTimeSelected(pickerFragment.pickerType, pickerFragment.getTimeInMillis());
        }
        getTopFragmentManager().popBackStack();
    }
}
