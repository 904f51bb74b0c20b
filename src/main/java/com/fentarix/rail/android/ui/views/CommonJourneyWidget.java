/*
 * Vertical list of journey groups that rebuilds all of its child views from a
 * CommonJourneyWidgetAdapter. A rebuild happens whenever the adapter notifies a change or a
 * group's expand toggle is tapped. Each group gets a header from the adapter, followed by either
 * its journey rows and an expand/collapse toggle, or, with no journey data, a divider and a
 * spinner while the network is connected. Rows after the first three appear only for groups marked
 * in expandedGroups. Header, switch and row clicks are turned into indexes read from view tags and
 * passed to the optional listeners.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fentarix.rail.android.app.analytics.Analytics$CommonJourneyEvent;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class CommonJourneyWidget extends LinearLayout {

    /**
     * Attached to each journey row so timetableViewClickListener can report which group and row
     * were clicked.
     */
    public final class JourneyTag {
        public int groupIndex;
        public int journeyIndex;

        private JourneyTag() {}
    }

    public interface OnItemClickListener {
        void onItemClick(int groupIndex, int itemIndex);
    }

    public interface OnTitleClickListener {
        void onTitleClick(int groupIndex);
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(int groupIndex, View rootView);
    }

    public CommonJourneyWidgetAdapter adapter;
    public OnItemClickListener itemClickListener;
    public OnSwitchClickListener switchClickListener;
    public OnTitleClickListener titleClickListener;
    /**
     * Both a change and an invalidation trigger a full rebuild. setAdapter registers this observer
     * on the adapter.
     */
    public final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            rebuildViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            rebuildViews();
        }
    };
    /**
     * The tag is the group index set in createExpandToggleView. Expanding sends an analytics event
     * with the adapter's route label. The icon is swapped here, then the rebuild recreates the
     * toggle from expandedGroups.
     */
    public final View.OnClickListener expandViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int groupIndex = (Integer) v.getTag();
            // SparseBooleanArray returns false for groups never toggled, so every group starts
            // collapsed and the first tap expands it.
            boolean isExpanded = !expandedGroups.get(groupIndex);

            expandedGroups.put(groupIndex, isExpanded);

            if (isExpanded) {
                Analytics$CommonJourneyEvent.trackCommonJourneyLabel("ShowMoreTrains", adapter.getRouteLabel());
                ((ImageView)v.findViewById(0x7)).setImageResource(R.drawable.collapse);
            } else {
                ((ImageView)v.findViewById(0x7)).setImageResource(R.drawable.expand);
            }

            rebuildViews();
        }
    };
    /**
     * Expanded state per group index. It is kept across rebuilds and adapter changes because
     * nothing clears it.
     */
    public SparseBooleanArray expandedGroups;
    public final View.OnClickListener timetableViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                JourneyTag tag = (JourneyTag) v.getTag();
                itemClickListener.onItemClick(tag.groupIndex, tag.journeyIndex);
            }
        }
    };
    /**
     * Each of these listeners does nothing while its external listener is unset. Header and switch
     * views must carry an Integer tag, which the adapter's getHeaderView sets.
     */
    public final View.OnClickListener titleViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (titleClickListener != null) {
                int groupIndex = (Integer) v.getTag();
                titleClickListener.onTitleClick(groupIndex);
            }
        }
    };
    public final View.OnClickListener switchViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (switchClickListener != null) {
                int groupIndex = (Integer) v.getTag();
                switchClickListener.onSwitchClick(groupIndex, v);
            }
        }
    };


    public CommonJourneyWidget(Context context) {
        this(context, null);
    }

    public CommonJourneyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.expandedGroups = new SparseBooleanArray();

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Row-height RelativeLayout that holds the spinner or the expand toggle.
     */
    private RelativeLayout getContainer() {
        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.list_item_height)));
        return container;
    }

    /**
     * Divider between groups, a quarter of a list item tall. The thinner timetable divider
     * separates views inside a group.
     */
    private View getJourneyDividerView() {
        return createDividerView(getResources().getDimensionPixelSize(R.dimen.list_item_height) / 4);
    }

    private View getProgressView() {
        RelativeLayout container = getContainer();

        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, so the spinner is centred.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        progressBar.setLayoutParams(lp);
        container.addView(progressBar);

        return container;
    }

    private View getTimetableDividerView() {
        return createDividerView(getResources().getDimensionPixelSize(R.dimen.list_view_divider_height));
    }

    public final View createDividerView(int height) {
        View view = new View(getContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        view.setBackgroundResource(R.color.gag_list_view_divider);
        return view;
    }

    public final View createExpandToggleView(int groupIndex) {
        RelativeLayout container = getContainer();
        container.setTag(groupIndex);
        container.setOnClickListener(expandViewClickListener);

        ImageView imageView = new ImageView(getContext());
        // expandViewClickListener uses this same id to find the icon inside the tapped container.
        imageView.setId(0x7);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        imageView.setLayoutParams(lp);

        if (expandedGroups.get(groupIndex)) {
            imageView.setImageResource(R.drawable.collapse);
        } else {
            imageView.setImageResource(R.drawable.expand);
        }

        container.addView(imageView);
        return container;
    }

    /**
     * Requires an adapter and is called from setAdapter, from the adapter observer and from the
     * expand toggle. Example: a collapsed group with 5 journeys adds its header, then rows 0 to 2
     * each preceded by a divider, then a divider and the toggle. Once the group is expanded, rows
     * 3 and 4 are added as well.
     */
    public final void rebuildViews() {
        removeAllViews();

        for (int groupIndex = 0, groupCount = adapter.getGroupCount(); groupIndex < groupCount; groupIndex++) {
            // Add divider before group view,
            // with the exception of first group.
            if (groupIndex > 0) {
                addView(getJourneyDividerView());
            }

            // Group view.
            View header = adapter.getHeaderView(groupIndex, titleViewClickListener, switchViewClickListener);
            addView(header);

            if (adapter.hasJourneyData(groupIndex)) {
                // If we have any journeys, add each one.
                int journeyCount = adapter.getOutwardJourneyCount(groupIndex);
                for (int journeyIndex = 0; journeyIndex < journeyCount; journeyIndex++) {
                    // Add the journey view (plus dividers),
                    // for the first three journeys, or if the group is expanded.
                    if ((journeyIndex <= 2) || expandedGroups.get(groupIndex)) {
                        addView(getTimetableDividerView());
                        View journeyView = adapter.getTimetableView(groupIndex, journeyIndex);

                        JourneyTag tag = new JourneyTag();
                        tag.groupIndex = groupIndex;
                        tag.journeyIndex = journeyIndex;

                        journeyView.setTag(tag);
                        journeyView.setOnClickListener(timetableViewClickListener);

                        addView(journeyView);
                    }
                }

                // Add divider and expand/collapse toggle.
                addView(getTimetableDividerView());
                addView(createExpandToggleView(groupIndex));
            } else {
                // If there are no journeys, add a progress view when connected.
                addView(getTimetableDividerView());

                // While offline, a group without data shows only a divider under its header.
                if (ConnectionUtils.isNetworkConnected()) {
                    addView(getProgressView());
                }
            }
        }
    }

    /**
     * Stops observing so a detached widget is not rebuilt. Observation resumes only through
     * another setAdapter call.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
    }

    /**
     * Stops observing a replaced adapter before registering on the new one, then builds at once
     * rather than waiting for a change notification. The adapter passed in must not be null.
     */
    public void setAdapter(CommonJourneyWidgetAdapter adapter) {
        if (this.adapter != null && this.adapter != adapter) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(adapterObserver);

        rebuildViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        switchClickListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }
}
