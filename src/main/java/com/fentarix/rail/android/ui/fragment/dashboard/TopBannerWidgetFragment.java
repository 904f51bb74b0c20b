/*
 * Shows a banner card built from the banner list passed in the arguments, and routes the card's
 * actions. onCreateView builds the view and reads the list, and onViewCreated hands both to the
 * presenter. Bus events received between onStart and onStop push the detail or all-messages screen
 * or open a confirmation dialog. When that dialog reports dismissal, every banner in the list is
 * marked dismissed and the card fades out.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.ui.fragment.banner.AllBannersFragment;
import com.fentarix.rail.android.ui.fragment.banner.MoreBannerFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.DismissMessagesDialogFragment;
import com.fentarix.rail.android.ui.views.topbanner.TopBannerWidgetPresenter;
import com.fentarix.rail.android.ui.views.topbanner.TopBannerWidgetView;
import com.fentarix.rail.android.util.BusProvider;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

public class TopBannerWidgetFragment extends BaseFragment implements DismissMessagesDialogFragment.Callbacks {

    public final static String TAG = TopBannerWidgetFragment.class.getSimpleName();

    public TopBannerWidgetView bannerView;
    public ArrayList<TopBanner> banners;



    /**
     * The list travels as parcelables in the arguments, under the same key that onCreateView
     * reads.
     */
    public static TopBannerWidgetFragment newInstance(ArrayList<TopBanner> banners) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("TOP_BANNER_DATA", banners);

        TopBannerWidgetFragment fragment = new TopBannerWidgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TopBannerWidgetFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TopBannerWidgetView topBannerView = new TopBannerWidgetView(getActivity());
        // Fill the width and wrap the height
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topBannerView.setLayoutParams(layoutParams);

        // Kept in a field so onViewCreated and onDismiss can reach the view after it is returned.
        bannerView = topBannerView;

        // Extract needed values
        banners = getArguments().getParcelableArrayList("TOP_BANNER_DATA");

        return topBannerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter receives the list read in onCreateView, which is null if the arguments
        // held none.
        super.onViewCreated(view, savedInstanceState);

        // Setup the view
        TopBannerWidgetPresenter.create(bannerView, banners);
    }

    @Override
    public void onDismiss() {
        // banners can be null when no list was passed; the card fades out either way.
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                TopBannerDataHelper.setBannerDismissed(getContext(), banners.get(i).getId(), true);
            }
        }

        bannerView.fadeOutAndHide();
    }

    @Override
    public void onStart() {
        super.onStart();

        BusProvider.getInstance().getBus().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means no bus events are handled once the fragment
        // stops.
        BusProvider.getInstance().getBus().unregister(this);

        super.onStop();
    }

    @Subscribe
    public void showMore(MoreBannerFragment.OnEventBannerMore bannerMore) {
        // The base-class activity reference can be null; the event is then ignored.
        if (mAppCompatActivity == null) {
            return;
        }

        mAppCompatActivity.getSupportActionBar().setTitle(bannerMore.getDescription());

        getNavigationController().pushFragment(MoreBannerFragment.newInstance(bannerMore.getTitle()), getTag(), true);
    }

    @Subscribe
    public void onTopBannerFooterClicked(TopBannerWidgetView.OnEventAction event) {

        if (mAppCompatActivity == null) {
            return;
        }


        // Event names are compared with equals, and any other name is ignored.
        if (event.getEventName().equals("ACTION_MORE_MESSAGES")) {

            mAppCompatActivity.getSupportActionBar().setTitle(getResources().getString(R.string.top_banner_all_messages_text));
            // The same list shown in the card is passed on to the all-messages screen.
            getNavigationController().pushFragment(AllBannersFragment.newInstance(banners), getTag(), true);

        } else if (event.getEventName().equals("ACTION_DISMISS_ALL_MESSAGES")) {

            // Launch dialog using helper method
            DismissMessagesDialogFragment.newInstance(
                    R.string.top_banner_dialog_clear_all_title,
                    R.string.top_banner_dialog_clear_all_message)
                    .show(getChildFragmentManager(), DismissMessagesDialogFragment.TAG);
        }
    }
}
