/*
 * Builds a preference row by inflating a title and a switch into this FrameLayout, then relays the
 * switch's checked-state changes to one listener of its own. setChecked and toggle act on the
 * inner switch, so changes made from code reach the listener the same way as changes made by the
 * user.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.thameslinkgreatnorthern.ontrack.R;
import com.fentarix.rail.android.util.ViewUtils;

/**
 * Row with a title and a switch. The row takes the clicks (its owner toggles it); the listener
 * hears every change of the checked state, whether from a click or from setChecked.
 */
public class SwitchPreferenceView extends FrameLayout {

    /**
     * Told the row (not the inner switch) and its new state.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View switchView, boolean isChecked);
    }

    public TextView title;
    public CompoundButton switchWidget;
    public OnCheckedChangeListener onCheckedChangeListener;

    public SwitchPreferenceView(Context context) {
        this(context, null);
    }

    public SwitchPreferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchPreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true makes the title and switch children of this row, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.include_switch_preference_item, this, true);
        title = findViewById(R.id.title);
        switchWidget = findViewById(R.id.switch_widget);
        switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListener != null) {
                    // Passes this row rather than the inner CompoundButton, so listeners get the
                    // view they registered on.
                    onCheckedChangeListener.onCheckedChanged(SwitchPreferenceView.this, isChecked);
                }
            }
        });
        ViewUtils.setSelectableBackground(this);
    }

    public TextView getLabel() {
        return title;
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public boolean isChecked() {
        return switchWidget.isChecked();
    }

    public void setChecked(boolean checked) {
        // CompoundButton calls its listener only when the state actually changes, so setting the
        // current value again tells nobody.
        switchWidget.setChecked(checked);
    }

    public void toggle() {
        switchWidget.toggle();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
