/*
 * Shows one welcome page whose layout depends on a page index passed in through the fragment
 * arguments.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.thameslinkgreatnorthern.ontrack.R;

public class WelcomePageFragment extends Fragment {

    public int mPage;

    /**
     * The index travels in the arguments Bundle under "extra_page", so it is restored when the
     * system recreates the fragment.
     */
    public static WelcomePageFragment newInstance(int page) {
        WelcomePageFragment fragment = new WelcomePageFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("extra_page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read in onCreate, which runs before onCreateView, so mPage is set before the
        // layout is chosen.
        mPage = getArguments().getInt("extra_page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        switch (mPage) {
            case 0:
                return inflater.inflate(R.layout.frag_welcome_page_one, container, false);
            case 1:
                return inflater.inflate(R.layout.frag_welcome_page_two, container, false);
            // Any index other than 0 or 1 produces no view.
            default:
                return null;
        }
    }

}
