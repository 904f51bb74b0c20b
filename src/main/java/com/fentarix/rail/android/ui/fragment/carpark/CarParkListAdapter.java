/*
 * Supplies rows for a pinned-section list that mixes two kinds of entries: section headers and car
 * parks. getView chooses one of two bind methods from getItemViewType. Each bind method inflates
 * its own layout only when no recycled row is given, and keeps the row's child views in a holder
 * stored as the view's tag. The rows live in the adapter's own list, which setItems replaces
 * wholesale before asking the list to redraw.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.io.model.nre.SectionItem;
import com.fentarix.rail.android.io.model.nre.SectionItemImpl;
import com.fentarix.rail.android.ui.views.PinnedSectionListView;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class CarParkListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    public final String freeCarParkFormat;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * The adapter's own list of rows, separate from any list passed to setItems; positions used by
     * every other method index into it.
     */
    public final List<SectionItem> items;

    public CarParkListAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        freeCarParkFormat = context.getResources().getString(R.string.free_car_park_format);
    }

    public final View bindSectionView(int position, View convertView, ViewGroup parent) {
        final SectionViewHolder viewHolder;

        // A recycled row is reused with the holder found in its tag; because getViewTypeCount
        // reports two types, the list only hands back a row of the same type here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_list_section, parent, false);
            viewHolder = new SectionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        // The cast holds because getView routes only type 0 positions, which are section items, to
        // this method.
        final SectionItemImpl item = (SectionItemImpl) getItem(position);
        viewHolder.titleView.setText(item.getName());

        return convertView;
    }

    public final View bindCarParkView(int position, View convertView, ViewGroup parent) {
        final CarParkViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_car_park, parent, false);
            viewHolder = new CarParkViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarParkViewHolder) convertView.getTag();
        }

        // The cast holds because getView sends only type 1 positions, which are non-section items,
        // here.
        final CarPark carPark = (CarPark) getItem(position);
        viewHolder.nameView.setText(carPark.getName());
        // A capacity of zero or less counts as unknown: 0 shows the fallback text, while 120 shows
        // "Capacity: 120".
        if (carPark.getTotalCapacity() > 0) {
            viewHolder.totalsView.setText(Html.fromHtml(String.format("Capacity: %d", carPark.getTotalCapacity())));
        } else {
            viewHolder.totalsView.setText("Capacity information not available");
        }
        // A free car park shows the free label in place of the buy label, and isEnabled also makes
        // its row unclickable.
        if (carPark.isFree()) {
            viewHolder.buyButton.setVisibility(View.GONE);
            viewHolder.freeButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.buyButton.setVisibility(View.VISIBLE);
            viewHolder.freeButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Clears and then copies the given rows, so later changes to the caller's list do not reach
     * the adapter; the notify call makes the list ask again for counts and views.
     */
    public void setItems(final List<SectionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SectionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers map to type 0 and car parks to type 1; getView and the two-type count both
        // depend on this mapping.
        return items.get(position).isSection() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 0
                ? bindSectionView(position, convertView, parent)
                : bindCarParkView(position, convertView, parent);
    }

    // section headers (view type 0) are pinned
    @Override
    public boolean isItemViewTypePinned(int position) {
        return position == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only paid car parks can be clicked; headers and free car parks are disabled. The
        // isSection test comes first, so the CarPark cast never runs on a header.
        return !items.get(position).isSection() && !((CarPark) getItem(position)).isFree();
    }

    /**
     * Holds the four text views of a car park row, looked up once per inflated row.
     */
    public static class CarParkViewHolder {
        public TextView nameView;
        public TextView totalsView;
        public TextView buyButton;
        public TextView freeButton;

        public CarParkViewHolder(final View view) {
            nameView = view.findViewById(R.id.car_park_name);
            totalsView = view.findViewById(R.id.car_park_totals);
            buyButton = view.findViewById(R.id.car_park_buy_button);
            freeButton = view.findViewById(R.id.car_park_free_button);
        }
    }

    public static class SectionViewHolder {
        public TextView titleView;

        public SectionViewHolder(final View view) {
            titleView = view.findViewById(R.id.section_view);
        }
    }
}
