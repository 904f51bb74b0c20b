/*
 * Base for card widgets: onCreateView inflates a shared card layout and adds the subclass's
 * content layout to its widget container, and onViewCreated fills in the title and the optional
 * settings button. Subclasses supply the title, content layout, empty view and a reconnect
 * handler, then switch between content, progress and empty states with showProgress and
 * setEmptyViewVisible. Between onResume and onPause, a listener on the shared Otto bus calls
 * onConnectionRestored on reconnection and refreshes the last-update line on disconnection or a
 * generic error. The last-update time lives in preferences under the concrete class's simple name;
 * clearLastUpdate writes it and getLastUpdateText reads it.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.ConnectivityChangeEvent;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.TimeUtils;
import com.fentarix.rail.android.util.ViewUtils;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

public abstract class BaseWidgetFragment extends BaseFragment {

    /**
     * Filled by BaseWidgetFragment$$ViewInjector.inject and nulled by its reset; the fields
     * through mSetting must be bound before any method below touches them.
     */
    public FrameLayout mEmptyViewContainer;

    public LinearLayout mUpdateInformationContainer;

    public TextView mUpdateTimestamp;

    public CardView mCardview;

    public TextView mTitle;

    public View mProgressContainer;

    public ImageButton mSetting;

    /**
     * Subclass content inflated in onCreateView; it stays null when getContentLayoutId returns -1.
     */
    public View contentView;

    /**
     * A fresh subscriber is created in each onResume and unregistered in onPause.
     */
    public Object connectivityListener;

    public abstract int getTitleResId();

    /**
     * Return -1 to add no content layout to the card.
     */
    public abstract int getContentLayoutId();

    /**
     * Called only when the empty container has no child, so one view is reused while it stays
     * shown; its clicks go to onEmptyViewClicked.
     */
    public abstract View createEmptyView(LayoutInflater inflater);

    public abstract void onConnectionRestored();

    public boolean hasSettingsButton(){
        return true;
    }

    public Drawable getSettingsIcon(){
        return null;
    }

    public void onSettingsClicked(View view){}

    @Override
    public NavigationController getNavigationController() {
        if(getActivity() instanceof NavigationController)
            return (NavigationController) getActivity();
        else
            return null;
    }

    public String getLastUpdateText() {
        // Keyed by the runtime subclass's simple name, so each widget type keeps its own time; a
        // stored 0 means no update yet and yields null.
        long lastUpdate = PrefsHelperFactory.getInstance().getTicketWalletUpdated(getClass().getSimpleName());
        return lastUpdate == 0 ? null : TimeUtils.formatTime(lastUpdate, "HH:mm");
    }

    public void hideUpdateInformation() {
        mUpdateInformationContainer.setVisibility(View.GONE);
    }

    public void setEmptyViewVisible(boolean visible) {
        // Returns early when detached, since the empty view needs an activity for its inflater.
        if(getActivity() == null) return;

        // the progress is always hidden here
        mProgressContainer.setVisibility(View.GONE);

        if (visible) {
            if (mEmptyViewContainer.getChildCount() == 0) {
                View emptyView = createEmptyView(LayoutInflater.from(getActivity()));
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEmptyViewClicked(view);
                    }
                });
                mEmptyViewContainer.addView(emptyView);
            }
        } else {
            // Hiding drops the empty view, so the next show builds a new one through
            // createEmptyView.
            mEmptyViewContainer.removeAllViews();
        }

        refreshUpdateInformation();

        // The empty view and the card are never shown together: true makes the empty view visible
        // and the card gone, false the reverse.
        mEmptyViewContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCardview.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void onEmptyViewClicked(View emptyView) {
    }

    public void showProgress() {
        mProgressContainer.setVisibility(View.VISIBLE);
    }

    public void setWidgetTitle(String title){
        mTitle.setText(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeCard = inflater.inflate(R.layout.fragment_base_widget, container, false);

        if(getContentLayoutId() != -1) {
            contentView = inflater.inflate(getContentLayoutId(), container, false);
            ((LinearLayout) homeCard.findViewById(R.id.widget_container)).addView(contentView);
        }

        return homeCard;
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().getBus().unregister(connectivityListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        connectivityListener = new Object() {

            @Subscribe
            public void onConnectivityChange(ConnectivityChangeEvent event) {
                NetworkInfo networkInfo = event.getNetworkInfo();
                // Connected calls onConnectionRestored; fully offline refreshes the update line;
                // still connecting does nothing.
                if (networkInfo.isConnected()) {
                    BaseWidgetFragment.this.onConnectionRestored();
                } else if (!networkInfo.isConnectedOrConnecting()) {
                    BaseWidgetFragment.this.refreshUpdateInformation();
                }
            }

            @Subscribe
            public void onGenericError(GenericErrorEvent event) {
                BaseWidgetFragment.this.refreshUpdateInformation();
            }
        };
        BusProvider.getInstance().getBus().register(connectivityListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle.setText(getTitleResId());
        if(hasSettingsButton()) {
            mSetting.setVisibility(View.VISIBLE);
            mSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click delivered after the fragment has left its activity is ignored.
                    if (!isAdded()) return;
                    onSettingsClicked(view);
                }
            });
            ViewUtils.addTouchPadding(mSetting, (int) getResources().getDimension(R.dimen.margin_medium));
            Drawable icon = getSettingsIcon();
            if(icon != null) {
                mSetting.setImageDrawable(icon);
            }
        }
    }

    /**
     * Called when fresh data has arrived: stamps the current time as this widget's last update.
     */
    public void clearLastUpdate() {
        PrefsHelperFactory.getInstance().setTicketWalletUpdated(getClass().getSimpleName());
    }

    public void refreshUpdateInformation() {
        // Null hides the container; otherwise the stored time, formatted as HH:mm, fills the
        // widget_last_update string.
        if (getLastUpdateText() == null) {
            hideUpdateInformation();
        } else {
            mUpdateInformationContainer.setVisibility(View.VISIBLE);
            mUpdateTimestamp.setText(getString(R.string.widget_last_update, getLastUpdateText()));
        }
    }
}
