package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;

/**
 * A {@link CoordinatorLayout} that adjusts the contents of its child {@link AppBarLayout} as it
 * collapses/expands.
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {

    /**
     * Remembers each last-card child's original translation, keyed by view id, so every shift is
     * measured from that first value and offsets do not build up over frames. Children that share
     * an id also share one entry.
     */
    public HashMap<Integer, Float> childOpacities = new HashMap<>();

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recomputed on every draw of the app bar, so margins, alpha and translation follow the
     * collapse offset frame by frame.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {

        if (child instanceof AppBarLayout) {
            // The top becomes more negative as the app bar collapses, so its negation is the
            // distance already scrolled.
            int parallaxRange = child.getTop();

            // Expects the app bar's first child to be a ViewGroup whose children are all
            // ViewGroups with margin layout params; any other layout throws a ClassCastException.
            ViewGroup container = ((ViewGroup) ((ViewGroup) child).getChildAt(0));
            float opacity;
            int absoluteTopMargin = 0;
            for (int i = 0; i < container.getChildCount(); i++) {

                ViewGroup containerChild = (ViewGroup) container.getChildAt(i);
                MarginLayoutParams params = (MarginLayoutParams) containerChild.getLayoutParams();

                // Cards that already have a positive top margin keep it; others are stacked below
                // the measured heights of the cards above them.
                if (i > 0 && params.topMargin <= 0) {
                    // Place this card below the combined height of the cards before it
                    params.setMargins(params.leftMargin, absoluteTopMargin, params.rightMargin, params.bottomMargin);
                    containerChild.setLayoutParams(params);
                }

                // Get the height of any children below this child
                int belowChildHeight = 0;
                for (int j = i+1; j < container.getChildCount(); j++) {
                    belowChildHeight += container.getChildAt(j).getMeasuredHeight();
                }

                // The offset of the current container against the total parallax range
                int scrolledDifference = (parallaxRange * -1) - belowChildHeight;
                // Divides by the card's measured height, so a card that has not yet been measured
                // (height 0) is skipped. For example, scrolling 150 px past a 300
                // px card gives 50.
                if (containerChild.getMeasuredHeight() == 0) {
                    continue;
                }
                int percentScrolled = (scrolledDifference * 100 / containerChild.getMeasuredHeight());

                // Alpha equals 1 minus the scrolled fraction: 0 percent gives 1, 50 gives 0.5, 100
                // gives 0. The value is not clamped, so it goes above 1 before the card starts and
                // below 0 after it.
                opacity = (1 * (percentScrolled / (float) 100)) - 1;
                opacity *= -1;

                // Apply the value to every view in the card; the views of the last card are also shifted
                for (int k = 0; k < containerChild.getChildCount(); k++) {
                    View reallyContainedChild = containerChild.getChildAt(k);

                    ViewCompat.setAlpha(reallyContainedChild, opacity);

                    if (i == container.getChildCount() - 1) {
                        if (!childOpacities.containsKey(reallyContainedChild.getId())) {
                            childOpacities.put(reallyContainedChild.getId(), ViewCompat.getTranslationY(reallyContainedChild));
                        }

                        // Subtracts the percentage itself, not a pixel distance, from the stored
                        // original translation.
                        ViewCompat.setTranslationY(reallyContainedChild, childOpacities.get(reallyContainedChild.getId()) -
                                percentScrolled);
                    }
                }
                // Adds this card's height so the next card is placed below it.
                absoluteTopMargin += containerChild.getMeasuredHeight();
            }
        }

        return super.drawChild(canvas, child, drawingTime);
    }
}
