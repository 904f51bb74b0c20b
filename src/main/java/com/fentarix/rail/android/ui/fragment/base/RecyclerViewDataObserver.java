/*
 * Subclasses override onChanged, whose inherited version does nothing, and it then receives every
 * notification, including any item range insert, remove, move or change with or without a payload;
 * positions and counts are dropped.
 */
package com.fentarix.rail.android.ui.fragment.base;

import androidx.recyclerview.widget.RecyclerView;

// Reports every item range change as a full data change.
public abstract class RecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged();
    }
}
