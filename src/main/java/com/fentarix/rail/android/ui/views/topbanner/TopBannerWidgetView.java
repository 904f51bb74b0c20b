package com.fentarix.rail.android.ui.views.topbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.banner.adapters.TopBannerRecyclerAdapter;
import com.thameslinkgreatnorthern.ontrack.R;

/***
 * Top widget is used to present the user with a list of banner information items.
 */
public class TopBannerWidgetView extends FrameLayout implements ITopBannerWidgetView {


    public RecyclerView recyclerView;

    public TopBannerRecyclerAdapter adapter;

    public ITopBannerWidgetPresenter presenter;

    public TopBannerWidgetView(Context context) {
        this(context, null);
    }

    public TopBannerWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBannerWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is accepted but not passed on to the superclass.
        super(context, attrs);
        // The layout is inflated straight into this FrameLayout, and the recycler field has to be
        // injected before setPresenter runs.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_top_banner, this, true);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter reference is dropped on detach; the adapter keeps the one it was built
        // with.
        presenter = null;
    }

    @Override
    public void setPresenter(ITopBannerWidgetPresenter presenter) {
        // A later call replaces the presenter and rebuilds the adapter, so the new presenter takes
        // over fully.
        this.presenter = presenter;
        initRecycler();
    }

    /**
     * Fades this widget out over 700ms and then hides it.
     */
    public void fadeOutAndHide() {
        // Animates alpha to 0 over 700 ms, then runs the end callback.
        ViewCompat.animate(this)
                .alpha(0)
                .setDuration(700)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationCancel(View view) {
                        // do nothing!
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(GONE);
                        // Alpha is reset to 1 so the widget is fully opaque the next time it is
                        // made visible.
                        ViewCompat.setAlpha(view, 1); // reset to 1 now that the view is hidden
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        // do nothing!
                    }
                }).start();
    }

    /***
     * Small method doing some boiler-plate work to initialise the internal recycler
     * with its layout manager and input data set.
     */
    public final void initRecycler() {
        // presenter must be non-null here, because getBanners is called on it below.
        adapter = new TopBannerRecyclerAdapter(presenter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        adapter.setBanners(presenter.getBanners());
        recyclerView.setAdapter(adapter);
    }


    /**
     * Wraps a String event name for clients of this widget to react to an event of
     * their choosing.
     */
    public static class OnEventAction {
        public final String eventName;

        public OnEventAction(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
