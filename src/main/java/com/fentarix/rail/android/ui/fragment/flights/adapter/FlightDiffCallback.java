/*
 * Lets DiffUtil compare the old and new display lists by asking each old item whether it is the
 * same item as the new item at a position, and whether it has the same content. Both checks come
 * from the view types, so this class only indexes into the two lists.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class FlightDiffCallback extends DiffUtil.Callback {
    public List<FlightViewType> oldList;
    public List<FlightViewType> newList;

    public FlightDiffCallback(List<FlightViewType> oldList, List<FlightViewType> newList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).isSameItem(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).isSameContent(newList.get(newItemPosition));
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil's default returns null, so changed rows are rebound without a partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
