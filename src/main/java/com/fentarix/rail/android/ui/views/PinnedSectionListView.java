/*
 * Draws a copy of the current section row over the top of the list while rows scroll beneath it.
 * The list keeps its own scroll listener, forwards each event to the one callers set, then finds
 * the section that owns the first visible row, builds and measures a copy of that row when the
 * section changes, and works out how far the next section row pushes it up. dispatchDraw paints
 * the copy after the rows so it sits on top; it is never added as a child.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stay pinned at the top while the rows below them scroll; the next
 * section row pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    /**
     * An adapter that tells which rows are section rows.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int position);
    }

    /**
     * The copy of the section row drawn at the top, its position, and how far it is pushed up.
     */
    public View pinnedView;
    public int pinnedPosition = -1;
    public int pinnedOffset;

    public OnScrollListener delegateScrollListener;

    /**
     * Installed on the superclass in the constructor; because setOnScrollListener is overridden,
     * callers' listeners land in delegateScrollListener instead of replacing this one.
     */
    public final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        // Dropping the old copy makes the next scroll build a fresh one from the new adapter.
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // A position of -1 matches no section, so after a data change the next update rebuilds the
        // copy even when the same section is still first.
        pinnedPosition = -1;
    }

    public final boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(position);
    }

    public final void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        final ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0) {
            pinnedView = null;
            return;
        }
        // The section that owns the first visible row
        int section = -1;
        // Walks back from the first visible row to the nearest section row; with sections at 0 and
        // 5 and row 3 first, the section is 0. An adapter that is not a PinnedSectionListAdapter
        // has no section rows, so nothing is pinned.
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // A section row that starts at the top of the list shows itself.
        final View first = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = createPinnedView(adapter, section);
            pinnedPosition = section;
        }
        // The next visible section row pushes the pinned one up.
        pinnedOffset = 0;
        // Only the first section row below the top is checked, and its child index is its position
        // minus firstVisibleItem. With no top padding, a 40 px copy and the next section row's top
        // at 25, the offset is 25 - 40 = -15, so the copy is drawn 15 px higher.
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount && i < adapter.getCount(); i++) {
            if (isPinned(adapter, i)) {
                final View next = getChildAt(i - firstVisibleItem);
                final int bottom = getPaddingTop() + pinnedView.getHeight();
                if (next != null && next.getTop() < bottom) {
                    pinnedOffset = next.getTop() - bottom;
                }
                break;
            }
        }
        invalidate();
    }

    public final View createPinnedView(ListAdapter adapter, int position) {
        final View view = adapter.getView(position, pinnedPosition == position ? pinnedView : null, this);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            view.setLayoutParams(params);
        }
        // The copy gets the list's inner width exactly; a fixed positive height in its params is
        // used as is, and any other height lets it take its natural height.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int heightSpec = params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin because dispatchDraw moves the canvas to the padding and offset
        // before drawing it.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            // save and restore keep the translation from reaching anything drawn afterwards.
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
