package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentarix.rail.android.util.ViewUtils;

/**
 * Text view that applies the custom font from its XML attributes when it is built.
 */
public class TextViewWithFont extends TextView {

    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the font is applied once however the view is built. From
     * code, attrs is null.
     */
    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewUtils.applyCustomFont(this, attrs);
    }
}
