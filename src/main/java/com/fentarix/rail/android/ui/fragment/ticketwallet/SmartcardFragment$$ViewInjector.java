/*
 * Binds SmartcardFragment's containers, list, texts and swipe layout, and wires two buttons. The
 * register button is stored in mRegisterBtn and also opens the registration page. The try-again
 * button only reloads the customer. reset nulls the eight stored fields; the try-again button is
 * never stored, so reset has nothing to clear for it.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class SmartcardFragment$$ViewInjector<T extends SmartcardFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mProgressViewContainer = finder.findRequiredView(source, R.id.progress_view_container, "field 'mProgressViewContainer'");
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.ticket_list, "field 'mRecyclerView'"), R.id.ticket_list, "field 'mRecyclerView'");
    target.mRegisterSmartcardContainer = finder.findRequiredView(source, R.id.register_smartcard_container, "field 'mRegisterSmartcardContainer'");
    target.mRegisterCopy = finder.castView((View) finder.findRequiredView(source, R.id.register_copy, "field 'mRegisterCopy'"), R.id.register_copy, "field 'mRegisterCopy'");
    // A single lookup serves both the field and the click method, so its description names both. A
    // missing id reports them together.
    view = finder.findRequiredView(source, R.id.register_smartcard_btn, "field 'mRegisterBtn' and method 'registerSmartcard'");
    target.mRegisterBtn = view;
    // The debouncing listener ignores a second tap that arrives too soon after the first, so
    // registration opens once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openRegisterSmartcard();
      }
    });
    target.mErrorViewContainer = finder.findRequiredView(source, R.id.error_view_container, "field 'mErrorViewContainer'");
    target.mErrorTextView = finder.castView((View) finder.findRequiredView(source, R.id.error_text_view, "field 'mErrorTextView'"), R.id.error_text_view, "field 'mErrorTextView'");
    target.mSwipeContainer = finder.castView((View) finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeContainer'"), R.id.swipe_container, "field 'mSwipeContainer'");
    // The local view variable is reused for this button, and the button is not kept in any field.
    view = finder.findRequiredView(source, R.id.try_again, "method 'tryAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.tryAgain();
      }
    });
  }

  @Override public void reset(T target) {
    target.mProgressViewContainer = null;
    target.mRecyclerView = null;
    target.mRegisterSmartcardContainer = null;
    target.mRegisterCopy = null;
    target.mRegisterBtn = null;
    target.mErrorViewContainer = null;
    target.mErrorTextView = null;
    target.mSwipeContainer = null;
  }
}
