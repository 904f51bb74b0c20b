package com.fentarix.rail.android.ui.fragment.customer;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Shows the senior rail days text, whose links are swapped for spans that open the link only after
 * a leaving-app warning.
 */
public class SeniorRailDayFragment extends BaseFragment {
    public TextView mBuild;

    public static SeniorRailDayFragment newInstance() {
        return new SeniorRailDayFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update title in toolbar for the Fragment.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.senior_rail_days);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_senior_rail_day,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The movement method is set again after setText below; without a LinkMovementMethod the
        // spans would not receive taps.
        mBuild.setMovementMethod(LinkMovementMethod.getInstance());
        // Insert the linkified word into the description text.
        CharSequence txt = Html.fromHtml(getString(R.string.senior_rail_days_desc,
                getString(R.string.senior_rail_days_linkified)));
        // Wrap the text so its spans can be replaced.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(txt);
        // URLSpans come from the links in the string resource.
        URLSpan[] urls = strBuilder.getSpans(0, txt.length(), URLSpan.class);
        // Now make them clickable.
        for (URLSpan span : urls) {
            // Each URLSpan is replaced by a ClickableSpan, so a tap never follows the link held in
            // the HTML itself.
            makeClickable(strBuilder, span);
        }

        mBuild.setText(strBuilder);
        mBuild.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces the given URL span with a clickable span that opens the senior rail days link
     * after a leaving-app warning.
     */
    public void makeClickable(SpannableStringBuilder strBuilder,
            final URLSpan span) {
        // Get information about span from original string.
        int start = strBuilder.getSpanStart(span);
        // Start, end and flags are read before the new span is added, so it covers the same range
        // with the same behaviour.
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // create our custom clickable span
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Every link in the text opens this one resource URL, whatever href the HTML held.
                final String sUrl = getContext().getResources().getString(R.string.senior_rail_days_link);
                LeavingAppWarningDialogFragment.startWithWarning(SeniorRailDayFragment.this,
                        IntentUtils.createUrlIntent(sUrl),
                        R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
            }
        };
        // apply clickable span to spannable string
        strBuilder.setSpan(clickable, start, end, flags);
        // remove old(url) span
        strBuilder.removeSpan(span);
    }
}
