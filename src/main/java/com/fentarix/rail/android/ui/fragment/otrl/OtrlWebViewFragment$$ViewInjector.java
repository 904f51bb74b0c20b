/*
 * Binds the fragment's layout views into its public fields and wires the retry button, so the
 * fragment can use them once its view is inflated. inject looks up each required view by ID and
 * casts those whose field type is narrower than View. reset nulls the same fields, so the fragment
 * holds no view references after its view goes away.
 */
package com.fentarix.rail.android.ui.fragment.otrl;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class OtrlWebViewFragment$$ViewInjector<T extends OtrlWebViewFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mWebView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'");
        target.mProgressViewContainer = (View) finder.findRequiredView(source, R.id.progress_view_container, "field 'mProgressViewContainer'");
        target.mErrorViewContainer = (View) finder.findRequiredView(source, R.id.error_view_container, "field 'mErrorViewContainer'");
        target.mWindowContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.window_container, "field 'mWindowContainer'"), R.id.window_container, "field 'mWindowContainer'");
        target.mErrorTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.error_text_view, "field 'mErrorTextView'"), R.id.error_text_view, "field 'mErrorTextView'");
        ((View) finder.findRequiredView(source, R.id.try_again, "method 'tryAgain'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.tryAgain();
            }
        });
    }

    /**
     * Clears exactly the five view fields set by inject; the click listener stays attached to the
     * button view itself.
     */
    public void reset(T target) {
        target.mWebView = null;
        target.mProgressViewContainer = null;
        target.mErrorViewContainer = null;
        target.mWindowContainer = null;
        target.mErrorTextView = null;
    }
}
