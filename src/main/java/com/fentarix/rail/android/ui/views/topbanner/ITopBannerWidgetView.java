package com.fentarix.rail.android.ui.views.topbanner;

/**
 * The views that will have presenters to deal with the business / state under their charge
 * should all implement this view.
 */
public interface ITopBannerWidgetView {

    /**
     * Used to attach the presenter for this view to the view. If it is called
     * more than once (for whatever reason) the new presenter it is called with
     * should take over from any prior presenter.
     *
     * @param presenter the presenter that deals with the visual state being represented by this view.
     */
    void setPresenter(ITopBannerWidgetPresenter presenter);

}
