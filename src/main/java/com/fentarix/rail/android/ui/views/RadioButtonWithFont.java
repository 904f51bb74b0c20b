/*
 * A radio button that hands its XML attributes to ViewUtils.applyCustomFont once the platform
 * constructor has run.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.fentarix.rail.android.util.ViewUtils;

public class RadioButtonWithFont extends RadioButton {

    public RadioButtonWithFont(Context context) {
        this(context, null);
    }

    public RadioButtonWithFont(Context context, AttributeSet attrs) {
        // The platform radioButtonStyle default keeps the standard radio button look when no style
        // is given.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public RadioButtonWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtils.applyCustomFont(this, attrs);
    }
}
