/*
 * Shows a list of top banners and keeps that list across view recreation and navigation. The list
 * arrives as newInstance arguments, restoreBanners reads it back in onViewCreated, and
 * setupRecyclerView hands it to AllBannersRecyclerAdapter. The adapter calls back into openBanner
 * and showDismissAllDialog. onPause also stores the list in the host HomeActivity, and onResume
 * reads it back when the field is still null.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.analytics.Analytics$DynamicBannerEvent;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.banner.adapters.AllBannersRecyclerAdapter;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.DismissMessagesDialogFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

public class AllBannersFragment extends BaseFragment implements DismissMessagesDialogFragment.Callbacks {
    /**
     * One key is shared by the arguments, the saved instance state and the activity-held bundle,
     * so the same lookup reads all three stores.
     */
    private static final String ALL_BANNERS_FRAGMENT_BANNERS_LIST = "ALL_BANNER_FRAGMENT_BANNERS_LIST";
    public RecyclerView recyclerView;
    public AllBannersRecyclerAdapter adapter;
    /**
     * Null until onViewCreated or onResume fills it; while it is null, setupRecyclerView leaves
     * the recycler without an adapter.
     */
    public ArrayList<TopBanner> banners;

    public static AllBannersFragment newInstance(final ArrayList<TopBanner> banners) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ALL_BANNERS_FRAGMENT_BANNERS_LIST, banners);
        AllBannersFragment infoFragment = new AllBannersFragment();
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    public void showDismissAllDialog() {
        DismissMessagesDialogFragment.newInstance(R.string.top_banner_dialog_clear_all_title,
                R.string.top_banner_dialog_clear_all_message).show(getChildFragmentManager(),
                DismissMessagesDialogFragment.TAG);
    }

    /**
     * Each call builds a fresh adapter and layout manager, and both onViewCreated and onResume
     * call it. It needs recyclerView, which is injected in onCreateView, so it must not run before
     * the view exists.
     */
    public final void setupRecyclerView() {
        if (banners != null) {
            adapter = new AllBannersRecyclerAdapter(this);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.setBanners(banners);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_top_banner, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Reads the saved list first. While the banners field is still null and arguments exist, the
     * argument list replaces the saved one. So the saved value is returned only when there are no
     * arguments or the field is already set.
     */
    public final ArrayList<TopBanner> restoreBanners(@Nullable Bundle savedInstanceState) {
        ArrayList<TopBanner> restoredBanners = savedInstanceState != null
                ? savedInstanceState.getParcelableArrayList(ALL_BANNERS_FRAGMENT_BANNERS_LIST)
                : null;
        if (banners == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                restoredBanners = arguments.getParcelableArrayList(ALL_BANNERS_FRAGMENT_BANNERS_LIST);
            }
        }
        return restoredBanners;
    }

    /**
     * Passes each banner's id with true to setBannerDismissed, then logs the dismiss-all event and
     * pops to the navigation root. With a null list only the event and the pop happen.
     */
    @Override
    public void onDismiss() {
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                TopBannerDataHelper.setBannerDismissed(getContext(), banners.get(i).getId(), true);
            }
        }
        Analytics$DynamicBannerEvent.trackDynamicBanner("DynamicBannerDismissAll");
        getNavigationController().popToRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands the list to the host activity so onResume can recover it if this fragment resumes
        // with a null list; the cast requires the host to be a HomeActivity.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ALL_BANNERS_FRAGMENT_BANNERS_LIST, banners);
        ((HomeActivity) getActivity()).setSavedBundle(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When mAppCompatActivity is null, the method returns before setting the title or
        // restoring the list.
        if (mAppCompatActivity == null) {
            return;
        }
        mAppCompatActivity.getSupportActionBar().setTitle(getResources().getString(R.string.top_banner_all_messages_text));
        if (banners == null) {
            Bundle bundle = ((HomeActivity) getActivity()).getSavedBundle();
            if (bundle != null) {
                banners = bundle.getParcelableArrayList(ALL_BANNERS_FRAGMENT_BANNERS_LIST);
            }
        }
        setupRecyclerView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ALL_BANNERS_FRAGMENT_BANNERS_LIST, banners);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        banners = restoreBanners(savedInstanceState);
        setupRecyclerView();
    }

    /**
     * The adapter calls this when a row with text is tapped. It shows the row title in the action
     * bar and pushes MoreBannerFragment with the description. onResume sets the list title again
     * when this fragment resumes.
     */
    public void openBanner(String title, String description, String type) {
        if (mAppCompatActivity == null) {
            return;
        }
        mAppCompatActivity.getSupportActionBar().setTitle(title);
        Analytics$DynamicBannerEvent.trackDynamicBannerLabel("DynamicBannerReadMore", type);
        getNavigationController().pushFragment(MoreBannerFragment.newInstance(description), getTag(), true);
    }
}
