/*
 * Hosts the two-page welcome walkthrough: a ViewPager of WelcomePageFragment pages, a dot
 * indicator and one call-to-action button. Views are bound in onViewCreated before any of them is
 * used, then the adapter, indicator and listeners are attached. The button moves from the first
 * page to the second, and on the second it hands control to the host activity. Page changes keep
 * the button label and the indicator in step.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.activity.WalkthroughListener;
import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.thameslinkgreatnorthern.ontrack.R;

public class WelcomePagerFragment extends Fragment {

    public ViewPagerIndicator mViewPagerIndicator;

    public ViewPager mViewPager;

    public TextView mCtaView;

    public static WelcomePagerFragment newInstance() {
        return new WelcomePagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mViewPager.setAdapter(new WelcomeFragmentPagerAdapter(getChildFragmentManager()));
        mViewPagerIndicator.setupWithViewPager(mViewPager, R.drawable.selector_view_pager_indicator_white);
        mViewPager.addOnPageChangeListener(new WelcomePagerOnPageChangedListener());
        mCtaView.setOnClickListener(new CtaOnClickListener());
    }

    public class CtaOnClickListener implements View.OnClickListener {

        private CtaOnClickListener() {}

        @Override
        public void onClick(View v) {
            // Page 0 smooth-scrolls to page 1. On page 1 the host activity, which must implement
            // WalkthroughListener, is told to get started. Other positions do nothing.
            int currentItem = mViewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    mViewPager.setCurrentItem(1, true);
                    break;
                case 1:
                    ((WalkthroughListener) getActivity()).onGetStartedClicked();
                    break;
            }
        }
    }

    public class WelcomePagerOnPageChangedListener implements ViewPager.OnPageChangeListener {

        private WelcomePagerOnPageChangedListener() {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mCtaView.setText(R.string.next);
                    break;
                case 1:
                    mCtaView.setText(R.string.done);
                    break;
            }
            // The selection is also forwarded to the indicator's own listener, so its highlighted
            // dot follows the pager.
            mViewPagerIndicator.getmOnPageChangeListener().onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
