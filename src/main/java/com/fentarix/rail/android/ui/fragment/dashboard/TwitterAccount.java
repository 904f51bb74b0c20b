package com.fentarix.rail.android.ui.fragment.dashboard;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * The Twitter accounts a dashboard widget can show: the card title, the timeline page loaded in
 * the widget and the link opened by "show more".
 */
public enum TwitterAccount {

    /**
     * The constant names double as dashboard widget names. EditDashboardFragment calls valueOf on
     * a widget name and looks rows up by name(), so renaming one breaks those lookups.
     */
    THAMES(R.string.twitter_widget_title_thames, R.string.twitter_widget_url_thames, R.string.twitter_link_url_thames),
    NORTHERN(R.string.twitter_widget_title_northern, R.string.twitter_widget_url_northern, R.string.twitter_link_url_northern);

    public final int titleResId;
    public final int widgetResId;
    public final int linkResId;

    TwitterAccount(int titleResId, int widgetResId, int linkResId) {
        this.titleResId = titleResId;
        this.widgetResId = widgetResId;
        this.linkResId = linkResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getWidgetResId() {
        return widgetResId;
    }

    public int getLinkResId() {
        return linkResId;
    }
}
