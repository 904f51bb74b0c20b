/*
 * Button that takes a custom font from its XML attributes. Both shorter constructors chain to the
 * three-argument one, which passes the attribute set to ViewUtils.applyCustomFont once the Button
 * is built.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.fentarix.rail.android.util.ViewUtils;

public class ButtonWithFont extends Button {

    public ButtonWithFont(Context context) {
        this(context, null);
    }

    public ButtonWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public final void applyFont(AttributeSet attrs) {
        ViewUtils.applyCustomFont(this, attrs);
    }
}
