/*
 * Holds the text views of one station row (name, platform, scheduled and real times, and via
 * information) so callers can set them through the fields or the getters. The constructor inflates
 * the row layout into this RelativeLayout. The references are looked up only in onFinishInflate,
 * so they remain null until the framework has finished inflating this view from XML.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thameslinkgreatnorthern.ontrack.R;

public class StationListViewDetail extends RelativeLayout {

    public TextView name;
    public TextView platform;
    public TextView realTime;
    public TextView scheduledTime;
    public TextView viaInfo;

    public StationListViewDetail(Context context) {
        this(context, null);
    }

    public StationListViewDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StationListViewDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot true makes the inflated views direct children of this view, which lets the
        // later findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.view_station_list_view_details, this, true);
    }

    public TextView getName() {
        return name;
    }

    public TextView getPlatform() {
        return platform;
    }

    public TextView getRealTime() {
        return realTime;
    }

    public TextView getScheduledTime() {
        return scheduledTime;
    }

    public TextView getViaInfo() {
        return viaInfo;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        name = findViewById(R.id.station_name);
        platform = findViewById(R.id.station_platform);
        scheduledTime = findViewById(R.id.station_scheduled_time);
        realTime = findViewById(R.id.station_real_time);
        viaInfo = findViewById(R.id.via_info);
    }
}
