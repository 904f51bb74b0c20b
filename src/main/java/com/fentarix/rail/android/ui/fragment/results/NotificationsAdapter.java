/*
 * Shows a list of Notification items in an AdapterView, one row per notification, with a title and
 * an HTML body. The list is held by reference and may be null, in which case the adapter reports
 * no rows. getView builds each row from a ViewHolder cached in the view's tag, so recycled rows
 * skip the view lookups.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * NotificationsAdapter is a simple class that deals with the display of notifications.
 */
public class NotificationsAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    public List<Notification> notifications = new ArrayList<>();

    /**
     * Stores the caller's list by reference, so later changes to it show up after
     * notifyDataSetChanged; null is allowed.
     */
    public NotificationsAdapter(Context context, List<Notification> notifications) {
        inflater = LayoutInflater.from(context);
        this.notifications = notifications;
    }

    @Override
    public Notification getItem(int position) {
        // Guards the null list that getCount already reports as zero rows.
        if (notifications == null) {
            return null;
        }
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public int getCount() {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and given a holder only when there is no recycled view; a reused
        // view brings its holder back through its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.element_notifications, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Notification item = getItem(position);
        viewHolder.titleView.setText(item.getTitle());
        // The body is parsed as HTML, so its markup and links render as styled text instead of raw
        // tags.
        viewHolder.bodyView.setText(Html.fromHtml(item.getBody()));
        return view;
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView bodyView;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.notification_title);
            bodyView = view.findViewById(R.id.notification_body);
            // Without this movement method, links in the HTML body would show but would not
            // respond to taps.
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
