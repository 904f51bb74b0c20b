/*
 * Binds the ticket list screen's views from an inflated layout onto the public fields of a
 * TicketWalletListFragment and wires two click handlers, and reset clears those fields again.
 * inject has to run after the layout is inflated and before the fragment uses any bound field,
 * because the fields are null until then. reset drops the view references so they are not kept
 * once the view is gone.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class TicketWalletListFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.ticketwallet.TicketWalletListFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is a required one, so a layout that lacks one of these ids fails here
        // instead of leaving a field null. The quoted text only names the binding in that failure.
        view = finder.findRequiredView(source, R.id.progress_view_container, "field 'mProgressViewContainer'");
        target.mProgressViewContainer = view;
        view = finder.findRequiredView(source, R.id.ticket_list, "field 'mRecyclerView'");
        // castView converts the found view to the field's declared type, RecyclerView here. The
        // same pattern fills the TextView and SwipeRefreshLayout fields below.
        target.mRecyclerView = finder.castView(view, R.id.ticket_list, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.error_view_container, "field 'mErrorViewContainer'");
        target.mErrorViewContainer = view;
        view = finder.findRequiredView(source, R.id.empty_view_container, "field 'mEmptyViewContainer'");
        target.mEmptyViewContainer = view;
        view = finder.findRequiredView(source, R.id.empty_text_view, "field 'mEmptyTextView'");
        target.mEmptyTextView = finder.castView(view, R.id.empty_text_view, "field 'mEmptyTextView'");
        view = finder.findRequiredView(source, R.id.buy_train_ticket, "field 'mEmptyBuyTicket' and method 'buyTrainTicket'");
        target.mEmptyBuyTicket = finder.castView(view, R.id.buy_train_ticket, "field 'mEmptyBuyTicket'");
        // The buy button is stored in a field and also gets a debouncing listener, so quick
        // repeated taps collapse into one call to openBuyNow.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.openBuyNow();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeContainer'");
        target.mSwipeContainer = finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
        view = finder.findRequiredView(source, R.id.swipe_container_empty, "field 'mSwipeContainerEmpty'");
        target.mSwipeContainerEmpty = finder.castView(view, R.id.swipe_container_empty, "field 'mSwipeContainerEmpty'");
        // The try-again button is looked up only to attach its click listener and is not kept in a
        // field, which is why reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.try_again, "method 'tryAgain'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View clickedView
                    ) {
                        target.tryAgain();
                    }
                }
        );
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the eight fields that inject assigns.
        target.mProgressViewContainer = null;
        target.mRecyclerView = null;
        target.mErrorViewContainer = null;
        target.mEmptyViewContainer = null;
        target.mEmptyTextView = null;
        target.mEmptyBuyTicket = null;
        target.mSwipeContainer = null;
        target.mSwipeContainerEmpty = null;
    }
}
