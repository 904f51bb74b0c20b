package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A Pager indicator that uses {@link ImageButton}s and adds tiny image icons to distinguish between
 * each page
 */
public class ViewPagerIndicator extends LinearLayout {
    public ViewPager viewPager;
    public final List<ImageButton> buttons;
    public final int buttonPadding;
    public int selectedIndex;

    public ViewPagerIndicator(final Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        buttons = new ArrayList<>();
        buttonPadding = getResources().getDimensionPixelSize(R.dimen.margin_micro);
        // Show placeholder buttons when rendered in the layout editor
        if (isInEditMode()) {
            addButtons(R.drawable.selector_view_pager_indicator_primary_colour, 3);
        }
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The state must be the SavedState built by onSaveInstanceState; any other type throws
        // ClassCastException.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedIndex = savedState.selectedPosition;
        // If no buttons exist yet, this only keeps selectedIndex, which addButtons later uses for
        // the initial selection.
        setSelectedView(selectedIndex);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.selectedPosition = selectedIndex;
        return ss;
    }

    /**
     * Only the button at index is selected; an index outside 0..size-1 leaves none selected.
     */
    private void setSelectedView(final int index) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
            selectedIndex = index;
        }
    }

    public final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the page index set in addButtons.
            Integer index = (Integer) view.getTag();
            viewPager.setCurrentItem(index);
            setSelectedView(index);
        }
    };

    /**
     * Adds count buttons tagged 0..count-1. selectedIndex must be set first so the right button
     * starts selected.
     */
    public final void addButtons(final int drawableId, final int count) {
        for (int i = 0; i < count; i++) {
            ImageButton button = new ImageButton(getContext());
            button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            button.setImageResource(drawableId);
            button.setSelected(i == selectedIndex);
            button.setBackgroundResource(android.R.color.transparent);
            button.setTag(i);
            button.setOnClickListener(tabClickListener);
            button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            addView(button);
            buttons.add(i, button);
        }
    }

    /**
     * Initialize the ViewPagerIndicator using the ViewPager it represents. Make sure that the ViewPager has a PagerAdapter attached
     * before calling this.
     *
     * @throws java.lang.IllegalArgumentException If the ViewPager doesn't have a PagerAdapter attached
     */
    public void setupWithViewPager(final ViewPager viewPager, final int drawableId) {
        // Assigned before the adapter check, so the field still holds the pager if this throws.
        this.viewPager = viewPager;
        if (this.viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("The ViewPager must have a PagerAdapter attached when calling init");
        }
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // Read before addButtons so the current page's button starts selected.
        selectedIndex = this.viewPager.getCurrentItem();
        addButtons(drawableId, this.viewPager.getAdapter().getCount());
    }

    /**
     * Only onPageSelected acts: it moves the selection to the given position. The other callbacks are empty.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setSelectedView(position);
        }
    };

    /**
     * Get the simple implementation of {@link ViewPager.OnPageChangeListener} which will update your indicator each
     * time a new Tab is selected
     *
     * @return The {@link ViewPager.OnPageChangeListener} that's also set as the listener on your {@link ViewPager}
     */
    public ViewPager.OnPageChangeListener getmOnPageChangeListener() {
        return pageChangeListener;
    }

    /**
     * Fields are read back in the order they are written: super state first, then
     * selectedPosition.
     */
    public static class SavedState extends BaseSavedState {
        public int selectedPosition;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        private SavedState(final Parcel in) {
            super(in);
            this.selectedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.selectedPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }
}
