/*
 * Lays out one row view per adapter item in a vertical LinearLayout, with no scrolling or
 * recycling of its own. setAdapter moves the data-set observer from the old adapter to the new
 * one, and both paths call setupChildren, which removes every row and builds them all again.
 * Clicks on enabled rows reach the item click listener with the row's position and the adapter's
 * item id.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list that shows every row of its adapter at once, for short lists inside a scrolling
 * screen. Rows are rebuilt whenever the adapter's data changes.
 */
public class LinearListView extends LinearLayout {

    /**
     * Told when a row is clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    public ListAdapter adapter;
    public OnItemClickListener onItemClickListener;

    /**
     * Registered only with the current adapter; each change or invalidation rebuilds all rows, so
     * the cost grows with the item count.
     */
    public final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops an old adapter's later changes from rebuilding this list; a
        // null adapter just leaves the list empty.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        setupChildren();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public final void setupChildren() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convert view is passed, so every rebuild creates each row view anew.
            final View child = adapter.getView(i, null, this);
            final int position = i;
            // Disabled rows get no click listener, so tapping them reports nothing.
            if (adapter.isEnabled(i)) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The id is read from the adapter when the click happens, not when the
                            // row was built.
                            onItemClickListener.onItemClick(LinearListView.this, v, position, adapter.getItemId(position));
                        }
                    }
                });
            }
            // Rows are added without each one asking for layout, and their params are converted to
            // LinearLayout params; the single requestLayout after the loop lays them all out.
            addViewInLayout(child, -1, child.getLayoutParams() != null
                    ? generateLayoutParams(child.getLayoutParams())
                    : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }
}
