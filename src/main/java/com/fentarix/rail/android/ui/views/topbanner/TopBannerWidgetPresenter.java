/*
 * Turns the top banner widget's user actions into analytics events and bus posts, holding the view
 * and the banner list it was built with. Construction wires the pair both ways: the presenter
 * keeps the view, then hands itself to the view, whose setPresenter builds the recycler from
 * getBanners. dismissAll and showAllBanners post a named OnEventAction, and readMore posts the
 * chosen banner's title and description, all on the shared bus, which enforces the main thread.
 */
package com.fentarix.rail.android.ui.views.topbanner;

import com.fentarix.rail.android.app.analytics.Analytics$DynamicBannerEvent;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.ui.fragment.banner.MoreBannerFragment;
import com.fentarix.rail.android.util.BusProvider;

import java.util.List;

public class TopBannerWidgetPresenter implements ITopBannerWidgetPresenter {

    public List<TopBanner> banners;

    public ITopBannerWidgetView view;

    public TopBannerWidgetPresenter(ITopBannerWidgetView view, List<TopBanner> banners) {
        if (view == null)
            throw new IllegalArgumentException("banner view must not be null");

        if (banners == null)
            throw new IllegalArgumentException("banner data must not be null");

        // Both fields must be assigned before setPresenter, because the view reads getBanners
        // straight away while building its adapter.
        this.view = view;
        this.banners = banners;
        view.setPresenter(this);
    }

    /**
     * @return a new {@link ITopBannerWidgetPresenter} that is the presenter for the supplied view.
     */
    public static ITopBannerWidgetPresenter create(ITopBannerWidgetView view, List<TopBanner> bannerList) {
        return new TopBannerWidgetPresenter(view, bannerList);
    }

    @Override
    public List<TopBanner> getBanners() {
        return banners;
    }

    @Override
    public void dismissAll() {
        Analytics$DynamicBannerEvent.trackDynamicBanner("DynamicBannerDismissAll");
        BusProvider.getInstance().getBus().post(new TopBannerWidgetView.OnEventAction("ACTION_DISMISS_ALL_MESSAGES"));
    }

    @Override
    public void showAllBanners() {
        Analytics$DynamicBannerEvent.trackDynamicBanner("DynamicBannerShowAllBanners");
        BusProvider.getInstance().getBus().post(new TopBannerWidgetView.OnEventAction("ACTION_MORE_MESSAGES"));
    }

    @Override
    public void readMore(int position) {
        // Position indexes the same list the adapter was filled from; an index outside it throws
        // IndexOutOfBoundsException.
        TopBanner banner = banners.get(position);
        Analytics$DynamicBannerEvent.trackDynamicBannerLabel("DynamicBannerReadMore", banner.getType());
        BusProvider.getInstance().getBus().post(new MoreBannerFragment.OnEventBannerMore(banner.getDescription(), banner.getTitle()));
    }
}
