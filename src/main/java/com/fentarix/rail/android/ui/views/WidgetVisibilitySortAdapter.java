/*
 * Backs a drag-sortable list of WidgetStatus rows. Each row shows the widget name, a drag handle
 * and a visible or hidden icon. Dropping a row moves it in the list and renumbers every order
 * field to match the new positions.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetVisibilitySortAdapter extends BaseAdapter implements DragSortListView.DropListener {

    public final LayoutInflater inflater;
    public List<WidgetStatus> items;

    public WidgetVisibilitySortAdapter(Context context) {
        items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<WidgetStatus> items) {
        // Keeps the caller's list rather than a copy, so drop reorders and renumbers that same
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void drop(int from, int to) {
        // Removes first, then inserts, so to is an index in the shortened list. Moving 0 to 2
        // turns [A,B,C,D] into [B,C,A,D].
        WidgetStatus item = items.remove(from);
        items.add(to, item);

        int count = 0;
        // Rewrites order as 0..n-1 in list order, so sorting by compareTo reproduces the order the
        // user dragged.
        for(WidgetStatus status : items) {
            status.setOrder(count++);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WidgetStatus getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever a row is moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_widget_settings, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WidgetStatus item = getItem(position);
        holder.nameView.setText(item.getName());
        holder.moveHandle.setVisibility(View.VISIBLE);

        // Both branches set the icon and the background, so a recycled row never keeps the
        // previous item's state.
        if(item.isVisible()) {
            holder.visibilityIcon.setBackgroundResource(R.drawable.ic_widget_visible_icon);
            holder.itemLayout.setBackgroundResource(R.drawable.dashboard_check_box_unchecked_background);
        } else {
            holder.visibilityIcon.setBackgroundResource(R.drawable.ic_widget_invisible_icon);
            holder.itemLayout.setBackgroundResource(R.drawable.dashboard_check_box_checked_background);
        }

        return convertView;
    }

    public static class ViewHolder {
        public final TextView nameView;
        public final ImageView moveHandle;
        public final ImageView visibilityIcon;
        public final LinearLayout itemLayout;

        public ViewHolder(View rootView) {
            nameView = rootView.findViewById(R.id.widget_name);
            moveHandle = rootView.findViewById(R.id.move);
            visibilityIcon = rootView.findViewById(R.id.widget_visibility);
            itemLayout = rootView.findViewById(R.id.item_layout);
        }
    }
}
