/*
 * Scrolling list of calling points built from a BaseAdapter, with a train icon laid over its left
 * side. setAdapter registers an observer, so each data change rebuilds every row through
 * populateViews. populateViews then scrolls to the boarding row on the next draw.
 * setCurrentTrainLocation moves the icon vertically by row index, using pixel sizes read once in
 * the constructor. The scroll uses whatever boarding index is set when that draw happens, and the
 * observer is unregistered when the view is detached.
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
public class CallingPointContainer extends ScrollView {

    public LinearLayout mViewContainer;
    public ImageView mTrainIcon;
    public int boardingStationIndex;
    public final int trainIconWidth;
    public final int iconOffset;
    public final int listItemHeight;


    public CallingPointContainer(Context context) {
        this(context, null);
    }

    public CallingPointContainer(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public CallingPointContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with attachToRoot true places the layout's views inside this ScrollView before
        // ButterKnife.inject binds views into this object.
        LayoutInflater.from(context).inflate(R.layout.view_calling_point_container, this, true);
        ButterKnife.inject(this, this);

        final Resources res = getResources();
        this.trainIconWidth = res.getDimensionPixelSize(R.dimen.train_icon_width);
        // Horizontal offset that centres the icon on the path circle: small margin + time column +
        // small margin + half the circle width − half the icon width. For example, 8 + 40 + 8 +
        // 20/2 − 24/2 = 54 px. Both halves use integer division.
        this.iconOffset = res.getDimensionPixelSize(R.dimen.margin_small)
                + res.getDimensionPixelSize(R.dimen.time_min_width)
                + res.getDimensionPixelSize(R.dimen.margin_small)
                + res.getDimensionPixelSize(R.dimen.path_view_large_circle_width)/2
                - trainIconWidth/2;
        this.listItemHeight = res.getDimensionPixelSize(R.dimen.large_list_item_height);
    }

    public BaseAdapter adapter;

    /**
     * Rebuilds all rows on both change and invalidation, so the container tracks the adapter's
     * current count.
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
     * No rows are built here; they appear on the adapter's first change notification. The icon is
     * shifted to iconOffset and shown at once.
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
        // The count is read before clearing. Each row is then recreated with a null convertView,
        // so no previous view is reused.
        mViewContainer.removeAllViews();

        // Add new ones
        for (int i=0;i<count;i++) {
            mViewContainer.addView(adapter.getView(i, null, this));
        }

        // Adjust scroll
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, on the first pre-draw after the new rows are added. It removes itself
                // first so that later frames do not scroll again. Returning true lets the draw go
                // ahead.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Index 0 means no scroll. For example, index 3 with 100 px rows smooth-scrolls to
                // y = 300, the top of the fourth row.
                if (boardingStationIndex != 0) {
                    int itemHeight =
                            getResources()
                                    .getDimensionPixelSize(R.dimen.large_list_item_height);
                    CallingPointContainer.this.smoothScrollTo(0, boardingStationIndex *itemHeight);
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
        // Undoes the registration made in setAdapter, so the adapter stops calling back into this
        // view once it is detached.
        adapter.unregisterDataSetObserver(dataSetObserver);
    }


    /**
     * Positions the train icon given a current train location
     */
    public void setCurrentTrainLocation(TrainLocation location) {
        // UNKNOWN hides the icon and leaves its position unchanged; any other status shows the
        // icon and moves it.
        TrainLocation.Status status = location.getStatus();

        if (status == TrainLocation.Status.UNKNOWN) {
            mTrainIcon.setVisibility(GONE);
            return;
        }else{
            mTrainIcon.setVisibility(VISIBLE);
        }

        // Centre of the calling point's row minus half the icon width. For example, point 2 with
        // 80 px rows and a 24 px icon gives 160 + 40 − 12 = 188, and DEPARTED then adds half a row
        // to make 228.
        int y = location.getCallingPoint() * listItemHeight +
                listItemHeight/2 - trainIconWidth/2;

        float pos = y;

        if (status == TrainLocation.Status.DEPARTED) {
            pos += listItemHeight/2;
        }

        int screenHeight = DisplayUtils.getScreenHeight(getContext());

        // A position at or past the screen height is set directly; any smaller one is animated to
        // the new translation.
        if (pos >= screenHeight) {
            ViewCompat.setTranslationY(mTrainIcon, pos);
        }else{
            ViewCompat.animate(mTrainIcon).translationY(pos).start();
        }
    }
}
