/*
 * Drag-sort list whose child layout can be suspended. While blockLayoutChildren is true,
 * layoutChildren does nothing; setting it back to false lets the next layout pass run normally.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

public class BlockingListView extends DragSortListView {

    public boolean blockLayoutChildren = false;

    /**
     * defStyle is not passed on, so this constructor builds the view the same way the two-argument
     * one does.
     */
    public BlockingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public BlockingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockingListView(Context context) {
        super(context, null);
    }

    @Override
    public void layoutChildren() {
        if (!blockLayoutChildren) {
            super.layoutChildren();
        }
    }

    public void setBlockLayoutChildren(boolean block) {
        blockLayoutChildren = block;
    }
}
