package com.gartalia.v7.pickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalia.v7.timepicker.R;

/**
 * A view for picking a number from a range: an increment button, the value's text (which can be
 * typed over) and a decrement button. A held button keeps stepping at the long press interval.
 */
public class NumberPicker extends LinearLayout {

    /**
     * The callback used when the user changes the value.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Turns a value into the text shown for it when no displayed values are set.
     */
    public interface Formatter {
        String format(int value);
    }

    private final EditText input;
    private final View incrementButton;
    private final View decrementButton;

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private Formatter formatter;
    private OnValueChangeListener onValueChangeListener;
    private boolean wrapSelectorWheel;
    private long longPressUpdateInterval = 300;

    /**
     * Steps once in the held button's direction and posts itself again until the button is let go.
     */
    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            // The direction is read from the increment button's pressed state at each step. The
            // loop ends only through removeCallbacks.
            changeValueByOne(incrementButton.isPressed());
            // Holding a button steps every longPressUpdateInterval ms, 300 by default.
            postDelayed(this, longPressUpdateInterval);
        }
    };

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pc_number_picker, this, true);
        input = findViewById(R.id.pc_numberpicker_input);
        incrementButton = findViewById(R.id.pc_numberpicker_increment);
        decrementButton = findViewById(R.id.pc_numberpicker_decrement);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus runs applyInput first, so typed text is taken before the step is
                // made from the value.
                input.clearFocus();
                changeValueByOne(v == incrementButton);
            }
        };
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                input.clearFocus();
                // Returning true consumes the long click, so no click adds an extra step on
                // release.
                post(stepper);
                return true;
            }
        };
        OnTouchListener releaseListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // CANCEL also stops the loop, for a gesture that a parent view takes over.
                    removeCallbacks(stepper);
                }
                // Returning false leaves the event to the button, so its click, long click and
                // pressed state still work.
                return false;
            }
        };
        for (View button : new View[]{incrementButton, decrementButton}) {
            button.setOnClickListener(clickListener);
            button.setOnLongClickListener(longClickListener);
            button.setOnTouchListener(releaseListener);
        }

        // Typed text is taken when the field loses focus or the keyboard's action is pressed.
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    applyInput();
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    input.clearFocus();
                }
                // Returning false lets the keyboard also run its default handling for the action.
                return false;
            }
        });
        // Until a range is set, min, max and value are all 0, so the field shows the text for 0.
        updateInputText();
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // The value is pulled up to a new minimum without notifying the listener. The minimum is
        // not checked against the maximum.
        if (value < minValue) {
            value = minValue;
        }
        updateInputText();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // The value is pulled down to a new maximum without notifying the listener.
        if (value > maxValue) {
            value = maxValue;
        }
        updateInputText();
    }

    /**
     * Sets the value without notifying the listener; a value outside the range is pulled to the
     * nearest end.
     */
    public void setValue(int value) {
        // With range 1..12, setValue(15) gives 12 and setValue(-3) gives 1.
        this.value = Math.min(Math.max(value, minValue), maxValue);
        updateInputText();
    }

    /**
     * The texts shown for minValue to maxValue, in order; null shows the formatted value instead.
     */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        updateInputText();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        updateInputText();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        this.longPressUpdateInterval = intervalMillis;
    }

    /**
     * With wrapping, stepping past one end of the range goes on from the other end.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        input.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a held button's loop so it does not keep posting after the view leaves the window.
        removeCallbacks(stepper);
        super.onDetachedFromWindow();
    }

    private void changeValueByOne(boolean increment) {
        int newValue = value + (increment ? 1 : -1);
        if (newValue > maxValue || newValue < minValue) {
            if (!wrapSelectorWheel) {
                return;
            }
            // Wrapping example: in 0..59, stepping up from 59 gives 0 and stepping down from 0
            // gives 59.
            newValue = increment ? minValue : maxValue;
        }
        setValueFromUser(newValue);
    }

    /**
     * Sets a value the user picked, notifying the listener when it differs from the old one.
     */
    private void setValueFromUser(int newValue) {
        int oldValue = value;
        setValue(newValue);
        // The comparison is made after clamping, so a step that lands on the same value does not
        // notify the listener.
        if (value != oldValue && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, value);
        }
    }

    /**
     * Takes the text typed into the field when it is one of the shown texts (ignoring case), the
     * one nearest the current value if several are alike; anything else puts the current text back.
     */
    private void applyInput() {
        String text = input.getText().toString().trim();
        // The search starts at the current value and moves outward. At each distance value +
        // distance is tried before value - distance. So with value 5 and equal texts at 3 and 7, 7
        // is taken.
        for (int distance = 0; distance <= maxValue - minValue; distance++) {
            for (int candidate : new int[]{value + distance, value - distance}) {
                if (candidate >= minValue && candidate <= maxValue && getDisplayText(candidate).equalsIgnoreCase(text)) {
                    setValueFromUser(candidate);
                    return;
                }
            }
        }
        // Puts back the current value's text so unmatched input does not stay on screen.
        updateInputText();
    }

    private String getDisplayText(int value) {
        // Values past the end of displayedValues fall back to the formatter, so a short array only
        // covers the start of the range.
        if (displayedValues != null && value - minValue < displayedValues.length) {
            return displayedValues[value - minValue];
        }
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }

    private void updateInputText() {
        // input is null if this runs before the constructor has assigned it.
        if (input != null) {
            input.setText(getDisplayText(value));
        }
    }
}
