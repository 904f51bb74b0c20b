package com.fentarix.rail.android.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A screen of pages with tabs above them; the subclass supplies the pager adapter, whose tabs
 * show icons when it is an IconPagerAdapter. Two view stubs above the tabs hold optional banners.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    /**
     * An adapter whose tabs show an icon each.
     */
    public interface IconPagerAdapter {

        /**
         * @return the drawable of the page's tab, or 0 or less for none
         */
        int getPageIconResId(int position);
    }

    public ViewPager mViewPager;
    public TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.view_pager);
        mTabLayout = view.findViewById(R.id.tab_layout);
        final FragmentStatePagerAdapter adapter = getPagerAdapter();
        // The adapter is set before the tabs are linked, so setupWithViewPager creates one tab per
        // page.
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Icons are applied after the tabs exist; an adapter that is not an IconPagerAdapter keeps
        // text-only tabs.
        if (adapter instanceof IconPagerAdapter) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                final int iconResId = ((IconPagerAdapter) adapter).getPageIconResId(i);
                if (iconResId > 0) {
                    mTabLayout.getTabAt(i).setIcon(iconResId);
                }
            }
        }
        // Added after the adapter, so the page shown first is not reported through onPageSelected.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseViewPagerFragment.this.onPageSelected(position);
            }
        });
    }

    @Override
    public void onDestroyView() {
        mViewPager = null;
        mTabLayout = null;
        super.onDestroyView();
    }

    public void setCurrentPage(int page, boolean smoothScroll) {
        // Valid only while the view exists; mViewPager is null otherwise.
        mViewPager.setCurrentItem(page, smoothScroll);
    }

    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Stub above the tabs for a disruption banner.
     */
    public ViewStub getDisruptionStub() {
        // Needs the view; an inflated stub leaves the hierarchy, so a second call can return null.
        return (ViewStub) getView().findViewById(R.id.disruption_stub);
    }

    /**
     * Stub above the tabs for a filter bar.
     */
    public ViewStub getFilterStub() {
        return (ViewStub) getView().findViewById(R.id.filter_stub);
    }

    public void onPageSelected(int position) {
    }

    public abstract FragmentStatePagerAdapter getPagerAdapter();
}
