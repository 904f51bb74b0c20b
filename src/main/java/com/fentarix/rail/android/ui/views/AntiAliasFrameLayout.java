/*
 * Forces anti-aliasing on everything its children draw by putting a shared paint filter on the
 * canvas before the children are dispatched. Each constructor clears the will-not-draw flag so
 * that the layout's own drawing pass runs.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AntiAliasFrameLayout extends FrameLayout {
    public AntiAliasFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public AntiAliasFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AntiAliasFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }
    /**
     * Shared by all instances. Clearing and then setting the same flag turns anti-aliasing on for
     * every paint drawn under this filter.
     */
    public static final PaintFlagsDrawFilter antiAliasFilter =
            new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Installed before super.dispatchDraw so that each child drawn next uses it.
        canvas.setDrawFilter(antiAliasFilter);
        super.dispatchDraw(canvas);
    }

}
