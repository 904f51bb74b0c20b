/*
 * Supplies the welcome pages to a ViewPager, building each one as a WelcomePageFragment for its
 * position; the count of 2 matches the two layouts that fragment can inflate.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class WelcomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public WelcomeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return WelcomePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
