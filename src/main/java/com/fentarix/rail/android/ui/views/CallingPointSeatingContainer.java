/*
 * Calling-point list with a train icon, inflated from the same layout as the plain container. An
 * adapter's change notifications rebuild all rows, after which the list scrolls to the boarding
 * row on the next pre-draw. The train icon is placed by row index and status. Here the icon's
 * horizontal offset uses a larger middle margin, and detaching without an adapter is tolerated.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.nre.TrainLocation;
import com.fentarix.rail.android.util.DisplayUtils;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Custom view implementation which displays a list of calling points supplied by an adapter.
 * It's implemented as a ScrollView which scrolls to the provided boarding point.
 * Additionally, a train icon can be displayed on the left which tracks the train's current location.
 */
public class CallingPointSeatingContainer extends ScrollView {

    public LinearLayout mViewContainer;
    public ImageView mTrainIcon;
    public int boardingStationIndex;
    public final int trainIconWidth;
    public final int iconOffset;
    public final int listItemHeight;


    public CallingPointSeatingContainer(Context context) {
        this(context, null);
    }

    public CallingPointSeatingContainer(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public CallingPointSeatingContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot true makes the inflated views children of this ScrollView, so
        // ButterKnife.inject can find them.
        LayoutInflater.from(context).inflate(R.layout.view_calling_point_container, this, true);
        ButterKnife.inject(this, this);

        final Resources res = getResources();
        this.trainIconWidth = res.getDimensionPixelSize(R.dimen.train_icon_width);
        // Same centring sum as before, but with margin_largish between the time column and the
        // circle. For example, 8 + 40 + 16 + 20/2 − 24/2 = 62 px, using integer halves.
        this.iconOffset = res.getDimensionPixelSize(R.dimen.margin_small)
                + res.getDimensionPixelSize(R.dimen.time_min_width)
                + res.getDimensionPixelSize(R.dimen.margin_largish)
                + res.getDimensionPixelSize(R.dimen.path_view_large_circle_width)/2
                - trainIconWidth/2;
        this.listItemHeight = res.getDimensionPixelSize(R.dimen.large_list_item_height);
    }

    public BaseAdapter adapter;

    /**
     * Both callbacks rebuild all rows, so a change or an invalidation leaves the rows matching the
     * adapter.
     */
    public final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            populateViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            populateViews();
        }
    };

    /**
     * Only registers the observer and shows the icon at its horizontal offset. Rows are built on
     * the adapter's first notification, not here.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);

        ViewCompat.setTranslationX(mTrainIcon, iconOffset);
        mTrainIcon.setVisibility(VISIBLE);
    }

    public final void populateViews() {

        if (adapter == null) {
            return;
        }

        if (mViewContainer == null) {
            return;
        }

        //Remove views
        int count = adapter.getCount();
        // The count is taken before removal. Each row is rebuilt from scratch with a null
        // convertView.
        mViewContainer.removeAllViews();

        // Add new ones
        for (int i=0;i<count;i++) {
            mViewContainer.addView(adapter.getView(i, null, this));
        }

        // Adjust scroll
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, after the rebuilt rows exist on the first pre-draw, and removes
                // itself so that later frames leave the scroll alone.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Index 0 leaves the scroll at the top. For example, index 2 with 120 px rows
                // scrolls to y = 240.
                if (boardingStationIndex != 0) {
                    int itemHeight =
                            getResources()
                                    .getDimensionPixelSize(R.dimen.large_list_item_height);
                    CallingPointSeatingContainer.this.smoothScrollTo(0, boardingStationIndex *itemHeight);
                }
                return true;
            }
        });
    }

    public void setBoardingStationIndex(int index) {
        this.boardingStationIndex = index;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing to unregister if the view is detached before any adapter was set.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
    }


    /**
     * Positions the train icon given a current train location
     */
    public void setCurrentTrainLocation(TrainLocation location) {
        // UNKNOWN hides the icon and returns without moving it. Every other status makes it
        // visible before positioning.
        TrainLocation.Status status = location.getStatus();

        if (status == TrainLocation.Status.UNKNOWN) {
            mTrainIcon.setVisibility(GONE);
            return;
        }else{
            mTrainIcon.setVisibility(VISIBLE);
        }

        // Row top plus half a row minus half the icon width, and DEPARTED adds a further half row.
        // For example, point 1 with 80 px rows and a 24 px icon gives 80 + 40 − 12 = 108, or 148
        // once departed.
        int y = location.getCallingPoint() * listItemHeight +
                listItemHeight/2 - trainIconWidth/2;

        float pos = y;

        if (status == TrainLocation.Status.DEPARTED) {
            pos += listItemHeight/2;
        }

        int screenHeight = DisplayUtils.getScreenHeight(getContext());

        // A target at or past the screen height jumps directly; a lower one is animated.
        if (pos >= screenHeight) {
            ViewCompat.setTranslationY(mTrainIcon, pos);
        }else{
            ViewCompat.animate(mTrainIcon).translationY(pos).start();
        }
    }
}
