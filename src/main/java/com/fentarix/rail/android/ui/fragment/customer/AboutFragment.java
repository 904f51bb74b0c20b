/*
 * Shows the About screen: three text views filled with HTML built from format strings with the app
 * and store names substituted in. A link movement method makes the links in that HTML respond to
 * taps. The action bar title is set in onResume, so it is restored each time the screen returns to
 * the front.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A fragment showing About
 */
public class AboutFragment extends BaseFragment {

    public TextView mBuild;

    public TextView mData;

    public TextView mLibrary;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.about);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without LinkMovementMethod, links produced by Html.fromHtml would display but not
        // respond to taps.
        mBuild.setMovementMethod(LinkMovementMethod.getInstance());
        mBuild.setText(Html.fromHtml(getString(R.string.about_build_format,
                getString(R.string.toc_name_full_linkified), getString(R.string.app_name))));

        mData.setMovementMethod(LinkMovementMethod.getInstance());
        mData.setText(Html.fromHtml(getString(R.string.about_data_format,
                getString(R.string.app_store_name))));

        mLibrary.setMovementMethod(LinkMovementMethod.getInstance());
        mLibrary.setText(Html.fromHtml(getString(R.string
                .about_library_format, getString(R.string.app_store_name))));
    }
}
