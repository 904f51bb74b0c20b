package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.content.Context;
import android.widget.Scroller;

/**
 * A custom {@link Scroller} that always uses a fixed duration for the scrolling animation.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Used for every scroll in milliseconds. Any duration passed in by the caller is ignored.
     */
    public int duration = 750;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Passes the fixed duration field in place of the caller's duration argument.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
