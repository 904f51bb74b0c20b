package com.fentarix.rail.android.ui.views.topbanner;

import com.fentarix.rail.android.io.model.nre.TopBanner;

import java.util.List;

/**
 * The methods this presenter supplies which are used
 * internally to the recycler adapter for the top banner.
 */
public interface ITopBannerWidgetPresenter {

    /**
     * Requests the list of top banners. Should only be dealt with
     * internally to the recycler adapter inside this widget.
     */
    List<TopBanner> getBanners();

    /**
     * Called when the user has chosen to dismiss all messages from the stack.
     */
    void dismissAll();

    /**
     * Called when the user has chosen to see all of the top banner items.
     */
    void showAllBanners();

    /**
     * Called when the user wants to read the full text of the banner at the given position.
     */
    void readMore(int position);
}
