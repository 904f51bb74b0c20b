package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Button with a progress view that swaps in while loading; clicks and text are routed to the inner
 * button.
 */
public class LoadMoreView extends FrameLayout {

    /**
     * Only changed through setLoading so the two views' visibility stays in step with it.
     */
    public volatile boolean loading;
    /**
     * Order matters: the constructor reads index 0 as padding and index 1 as text.
     */
    public static final int[] attributeIds = new int[]{
            android.R.attr.padding,
            android.R.attr.text,
    };
    public Button mButton;
    public View mProgress;

    public LoadMoreView(final Context context) {
        this(context, null);
    }

    public LoadMoreView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Load the layout into the view
        inflate(context, R.layout.include_load_more_view, this);

        // Get injected views
        ButterKnife.inject(this);

        // Load the attribute set
        final TypedArray attr = context.obtainStyledAttributes(attrs, attributeIds);

        // Read the text attribute
        final String text = attr.getString(1); // android.R.attr.text
        // Empty or missing text leaves the layout's own button text in place.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }

        // Read the padding
        final int paddingDefault = getResources().getDimensionPixelSize(R.dimen.margin_small);

        // Padding is read as a dimension and converted to pixels; without the attribute the small
        // margin applies on all four sides.
        final int padding = attr.getDimensionPixelSize(0, paddingDefault); // android.R.attr.padding

        setPadding(padding, padding, padding, padding);

        // Recycle only after both indexes have been read.
        attr.recycle();

        // Make sure the button doesn't acquire focus
        mButton.setFocusable(false);
    }

    public final void updateVisibility() {
        // Exactly one of the button and the progress view is visible at a time.
        mButton.setVisibility(loading ? GONE : VISIBLE);
        mProgress.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setLoading(final boolean loading) {
        // Skips the visibility update when the state is unchanged.
        if (this.loading != loading) {
            this.loading = loading;
            updateVisibility();
        }
    }

    /**
     * Overridden so the listener goes on the button, which takes the touches, rather than on this
     * frame.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void setText(final CharSequence text) {
        mButton.setText(text);
    }

    public void setText(final int resId) {
        mButton.setText(resId);
    }
}
