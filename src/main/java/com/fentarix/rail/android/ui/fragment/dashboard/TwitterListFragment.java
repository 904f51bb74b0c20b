/*
 * Full-screen page that shows a Twitter URL in a WebView through TwitterHelper, with a refresh
 * menu action and an empty state for load errors. The URL comes from the arguments on first
 * creation and from saved state afterwards, under the same key. The page loads on each start and
 * the chrome client is cleared on each stop, while pause and resume are forwarded to the WebView.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class TwitterListFragment extends BaseFragment
        implements TwitterHelper.TwitterFragment {
    public String url;
    public View emptyView = null;

    public WebView mWebView;
    public ViewStub mEmptyStub;

    public final TwitterHelper<TwitterListFragment> helper = new TwitterHelper<>(this);

    public static final TwitterListFragment newInstance(String url) {

        // A screen view is recorded each time an instance is built.
        Analytics$View.trackScreenView("TwitterMore");

        TwitterListFragment fragment = new TwitterListFragment();

        Bundle args = new Bundle();
        args.putString("com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment.URL_PARAM", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setContentHeight(int height) {
    }

    @Override
    public void onPageLoaded() {
        setEmptyViewVisible(false);
    }

    public final void setEmptyViewVisible(boolean visible) {
        if (visible) {
            if (emptyView == null) {
                // The stub is inflated only on the first show, and the inflated view is reused
                // after that.
                emptyView = mEmptyStub.inflate();
            }

            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            url = savedInstanceState.getString("com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment.URL_PARAM");
        } else {
            url = getArguments().getString("com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment.URL_PARAM");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.refresh, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment.
        return inflater.inflate(R.layout.fragment_twitter_list, container, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            helper.reloadPage(mWebView);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.onPause(mWebView);
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.onResume(mWebView);
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.twitter_updates);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.fentarix.rail.android.ui.fragment.dashboard.TwitterWidgetFragment.URL_PARAM", url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // loadUrl reinstalls the chrome client that onStop cleared, so the page reloads each time
        // the fragment starts again.
        helper.loadUrl(mWebView, url);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart: the client is removed here and installed again by the next loadUrl.
        helper.clearChromeClient(mWebView);
    }

    @Override
    public void showErrorState() {
        setEmptyViewVisible(true);
    }
}
