/*
 * Shows an account's Twitter timeline in a dashboard widget by loading a widget page into a
 * WebView through a TwitterHelper built with this fragment, which implements the helper's
 * TwitterFragment interface. The account comes in as a serializable argument from newInstance and
 * is saved again into the instance state, so onCreate can read it from either bundle. onStart
 * registers on the event bus and starts the page load, and onStop unregisters and clears the
 * chrome client. onResume and onPause forward to the helper. The show-more action either warns
 * before leaving the app or pushes an in-app list.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics$TwitterEvent;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.IntentUtils;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

public class TwitterWidgetFragment extends BaseWidgetFragment implements View.OnClickListener, TwitterHelper.TwitterFragment {

    public static final String TAG = TwitterWidgetFragment.class.getSimpleName();
    /**
     * The same key serves the creation argument and the saved instance state, which is what lets
     * onCreate read it from either bundle.
     */
    private static final String ARG_ACCOUNT_PARAM = "com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment.ACCOUNT_PARAM";

    public WebView mWebView;
    public TextView mLoadMore;

    public TwitterAccount account;
    public final TwitterHelper<TwitterWidgetFragment> helper = new TwitterHelper<>(this);
    public static TwitterWidgetFragment newInstance(final TwitterAccount account) {

        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_ACCOUNT_PARAM, account);
        TwitterWidgetFragment fragment = new TwitterWidgetFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    public TwitterWidgetFragment() {  }
    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_twitter_widget;
    }

    @Override
    public View createEmptyView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public int getTitleResId() {
        // account is set in onCreate, so calling this earlier throws a NullPointerException.
        return account.getTitleResId();
    }


    @Override
    public boolean hasSettingsButton() {
        return false;
    }


    @Override
    public void setContentHeight(int contentHeight) {
        setWidgetHeight(contentHeight);
    }


    @Override
    public void onPageLoaded() {
        // Hiding the empty view here also enables the show-more link through setEmptyViewVisible.
        setEmptyViewVisible(false);
    }

    @Override
    public void setEmptyViewVisible(final boolean visible) {
        super.setEmptyViewVisible(visible);
        clearLastUpdate();
        // Show-more is disabled while the empty view is visible: visible=true gives
        // setEnabled(false).
        mLoadMore.setEnabled(!visible);
    }

    @Override
    public void clearLastUpdate() {
        // no update time for twitter
    }


    @Override
    public void onConnectionRestored() {
        helper.reloadPage(mWebView);
        // Unlike onClick, a restored connection also shows progress while the page reloads.
        showProgress();
    }


    @Override
    public void onClick(View v) {
        helper.reloadPage(mWebView);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so the account survives recreation.
        // getArguments is only set when the fragment is built through newInstance.
        if (savedInstanceState != null) {
            account = (TwitterAccount)savedInstanceState.getSerializable(ARG_ACCOUNT_PARAM);
        } else {
            account = (TwitterAccount)getArguments().getSerializable(ARG_ACCOUNT_PARAM);
        }
        setHasOptionsMenu(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // setWidgetHeight checks mWebView for null because the reference is dropped here.
        mWebView = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        helper.onPause(mWebView);
    }

    @Subscribe
    public void onPullToRefresh(final PullToRefreshEvent event) {
        // A pull-to-refresh is handled like a restored connection: reload and show progress. It is
        // only delivered while registered on the bus, between onStart and onStop.
        onConnectionRestored();
    }


    @Override
    public void onResume() {
        super.onResume();
        helper.onResume(mWebView);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_ACCOUNT_PARAM, account);
    }


    @Override
    public void onStart() {
        super.onStart();
        BusProvider.getInstance().getBus().register(this);
        // The URL is the string resource the account names, and it is loaded again each time the
        // fragment starts.
        helper.loadUrl(mWebView, getString(account.getWidgetResId()));
    }


    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().getBus().unregister(this);
        helper.clearChromeClient(mWebView);
    }


    public void onClickViewMore(View v) {
        Analytics$TwitterEvent.trackTwitter("ShowMoreTweets");
        // On API 10 or lower, the link leaves the app behind a warning dialog. Newer versions open
        // the list inside the app.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            LeavingAppWarningDialogFragment.startWithWarning(
                    getParentFragment(),
                    IntentUtils.createUrlIntent(getString(account.getLinkResId())),
                    R.string.dialog_leaving_app_title,
                    R.string.dialog_leaving_app_message
            );
        } else {
            // If the host activity is not a NavigationController, the click only records the
            // analytics event.
            if(getActivity() instanceof NavigationController) {
                ((NavigationController) getActivity()).pushFragment(
                        TwitterListFragment.newInstance(getString(account.getLinkResId())), null, true
                );
            }
        }
    }

    public final void setWidgetHeight(int contentHeight) {
        // The height is only applied when the view exists and the fragment is resumed; otherwise
        // the value is dropped.
        if (mWebView != null && isResumed()) {
            int contentMinHeight = getResources().getDimensionPixelSize(R.dimen.content_twidget_min_height);
            // Heights below the minimum are raised to it, but 0 or negative values pass through
            // unchanged. For example, 100 with a minimum of 150 becomes 150.
            if (contentHeight > 0 && contentHeight < contentMinHeight) {
                contentHeight = contentMinHeight;
            }
            // contentHeight is scaled by screen density: 150 at density 2.0 gives 300. Then
            // margin_micro, already in pixels, is added and the sum is truncated to int.
            contentHeight = (int) (contentHeight * this.getResources().getDisplayMetrics().density);
            contentHeight += getResources().getDimension(R.dimen.margin_micro);
            // This cast requires the WebView's parent in fragment_twitter_widget to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            params.height = contentHeight;
            mWebView.setLayoutParams(params);
        }
    }

    @Override
    public void showErrorState() {
        // An error hides the empty view rather than showing it, which also re-enables show-more.
        setEmptyViewVisible(false);
    }
}
