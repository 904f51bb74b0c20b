/*
 * Supplies a ListView with one row per service bulletin, showing its title and description. A null
 * list counts as empty: getCount returns 0, so no rows are requested. Rows are recycled through a
 * ViewHolder kept in the view's tag, so findViewById runs only when a new row is inflated.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.ServiceBulletin;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public class JourneyResultServiceBulletinAdapter extends BaseAdapter {

    public final List<ServiceBulletin> serviceBulletins;
    public LayoutInflater inflater;

    public JourneyResultServiceBulletinAdapter(final Context context, final List<ServiceBulletin> serviceBulletins) {
        this.inflater = LayoutInflater.from(context);
        this.serviceBulletins = serviceBulletins;
    }

    @Override
    public ServiceBulletin getItem(int position) {
        // A null list yields null here, but getCount is 0 in that case, so getView never asks for
        // an item.
        return serviceBulletins == null ? null : serviceBulletins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it carries no identity across data changes.
        return position;
    }

    @Override
    public int getCount() {
        return serviceBulletins == null ? 0 : serviceBulletins.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Its holder is stored in the
        // tag, so recycled rows reuse the looked-up TextViews.
        if (view == null) {
            view = inflater.inflate(R.layout.element_service_bulletin, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ServiceBulletin bulletin = getItem(position);

        holder.titleView.setText(bulletin.getTitle());
        holder.descriptionView.setText(bulletin.getDescription());

        return view;
    }

    public static class ViewHolder {

        public TextView titleView;
        public TextView descriptionView;

        public ViewHolder(final View view) {

            titleView = view.findViewById(R.id.disruption_title);
            descriptionView = view.findViewById(R.id.disruption_description);
            // The description is made visible once, when the holder is created, and is not touched
            // again on rebind.
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

}
