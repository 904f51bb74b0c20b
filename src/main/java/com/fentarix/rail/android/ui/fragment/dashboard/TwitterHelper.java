/*
 * Drives a WebView for a fragment that shows a Twitter page, forwarding pause and resume and
 * handling loading and reloading; each call ignores a null view. loadUrl enables JavaScript, turns
 * off caching and installs a chrome client that opens popups in new WebViews sharing one
 * navigation client. That client intercepts every navigation. URLs beginning with goahead act as
 * signals that report the error or loaded state back to the fragment, and any other URL is offered
 * to an external app after a leaving-app warning.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * F must be both a Fragment and a TwitterFragment, so the navigation client can call the callbacks
 * and also reach the fragment's activity.
 */
public class TwitterHelper<F extends Fragment & TwitterHelper.TwitterFragment> {

    public final F fragment;

    public TwitterHelper(F fragment) {
        this.fragment = fragment;
    }

    public interface TwitterFragment {
        void setContentHeight(int height);
        void onPageLoaded();
        void showErrorState();
    }

    public void onPause(WebView webView) {
        if (webView == null) {
            return;
        }

        // WebView.onPause and onResume exist only from API level 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    public void onResume(WebView webView) {
        if (webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadUrl(WebView mWebView, String url) {
        if (mWebView == null) {
            return;
        }

        WebSettings webSettings = mWebView.getSettings();
        // Scripts cannot open windows on their own, but because multiple windows are supported,
        // user-triggered popups reach onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        // With caching off, every load and reload fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);

        // Allow popups to display.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // Create a new WebView to accept the popup.
                WebView newWindow = new WebView(view.getContext());
                // The popup uses the same navigation client, so its URLs are intercepted the same
                // way.
                newWindow.setWebViewClient(webViewClient);
                // Hand the new WebView back to the requesting window.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWindow);
                // Sending the message completes the handoff, and returning true tells WebView that
                // a window was created.
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onProgressChanged(WebView mWebView, int progress) {
                super.onProgressChanged(mWebView, progress);
                // At full progress the rendered content height is reported to the fragment.
                if (progress >= 100) {
                    fragment.setContentHeight(mWebView.getContentHeight());
                }
            }
        });

        mWebView.setWebViewClient(webViewClient);

        mWebView.loadUrl(url);
    }

    public void clearChromeClient(WebView webView) {
        if (webView != null) {
            webView.setWebChromeClient(null);
        }
    }

    public void reloadPage(WebView webView) {
        if (webView != null) {
            webView.reload();
        }
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs with this prefix are treated as signals from the page; one containing neither
            // marker is consumed and does nothing.
            if (url.startsWith("goahead")) {
                if (url.contains("twitter-error")) {
                    fragment.showErrorState();
                } else if (url.contains("twitter-loaded")) {
                    fragment.setContentHeight(view.getContentHeight());
                    fragment.onPageLoaded();
                }
            } else {
                Intent intent = IntentUtils.createUrlIntent(url);

                // If no installed app can handle the URL, nothing happens.
                if (IntentUtils.canHandleIntent(fragment.getActivity(), intent)) {
                    LeavingAppWarningDialogFragment
                            .startWithWarning(fragment,
                                    intent,
                                    R.string.dialog_leaving_app_title,
                                    R.string.dialog_leaving_app_message);
                }
            }

            // Returning true for every URL means the WebView itself never navigates away from the
            // loaded page.
            return true;
        }
    };
}
