/*
 * Shows the full text of one banner as HTML, with clickable links and custom-rendered lists.
 * restoreText takes the text from saved state or from the newInstance arguments. onViewCreated
 * then strips CRLF pairs, renames list tags with convertListTags, unescapes entities and parses
 * the result with UlOlTagHandler. The renamed tag names are the contract between convertListTags
 * and the handler, which reacts only to UL-CUSTOM, OL-CUSTOM and LI-CUSTOM.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.XMLReader;

public class MoreBannerFragment extends BaseFragment {
    private static final String MORE_BANNER_FRAGMENT_TEXT = "MORE_BANNER_FRAGMENT_TEXT";
    public TextView mTvMore;
    public String text;

    public static MoreBannerFragment newInstance(final String text) {
        Bundle bundle = new Bundle();
        bundle.putString(MORE_BANNER_FRAGMENT_TEXT, text);
        MoreBannerFragment infoFragment = new MoreBannerFragment();
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    /**
     * Renaming the list tags to names Html.fromHtml does not know sends them to the TagHandler
     * instead of the built-in list handling. Matching is case-sensitive and on the tag prefix, so
     * attributes survive: <ul class=x><li>A</li></ul> becomes <UL-CUSTOM
     * class=x><LI-CUSTOM>A</LI-CUSTOM></UL-CUSTOM>.
     */
    public final String convertListTags(String text) {
        if (text == null) {
            return null;
        }
        String listStart = "<ul";
        String listEnd = "</ul>";
        String listTagStart = "<li";
        String listTagEnd = "</li>";
        String orderedListStart = "<ol";
        String orderedListEnd = "</ol>";
        text = text.replaceAll(listStart, "<UL-CUSTOM");
        text = text.replaceAll(listEnd, "</UL-CUSTOM>");
        text = text.replaceAll(orderedListStart, "<OL-CUSTOM");
        text = text.replaceAll(orderedListEnd, "</OL-CUSTOM>");
        text = text.replaceAll(listTagStart, "<LI-CUSTOM");
        text = text.replaceAll(listTagEnd, "</LI-CUSTOM>");

        return text;
    }

    /**
     * Saved state wins when it is non-empty; otherwise the arguments are used. A missing value
     * becomes an empty string, so the caller can call String methods on the result.
     */
    public final String restoreText(@Nullable Bundle savedInstanceState) {
        String restoredText = savedInstanceState != null
                ? savedInstanceState.getString(MORE_BANNER_FRAGMENT_TEXT) : null;
        if (TextUtils.isEmpty(restoredText)) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                restoredText = arguments.getString(MORE_BANNER_FRAGMENT_TEXT);
            }
        }
        if (restoredText == null) {
            restoredText = "";
        }
        return restoredText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_more, container, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text saved here has already been through onViewCreated's rewrites. Running them
        // again after a restore leaves it unchanged, because uppercase tags do not match the
        // lowercase patterns and no CRLF pairs remain.
        outState.putString(MORE_BANNER_FRAGMENT_TEXT, text);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text = restoreText(savedInstanceState);
        mTvMore.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes only CR LF pairs; a lone CR or LF stays in the text.
        text = text.replaceAll("\\r\\n", "");
        text = convertListTags(text);
        // Both branches unescape entities before parsing and pass a new handler; only the fromHtml
        // overload differs by platform level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvMore.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(text), Html.FROM_HTML_MODE_LEGACY, null,
                    new UlOlTagHandler()), TextView.BufferType.SPANNABLE);
        } else {
            mTvMore.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(text), null, new UlOlTagHandler()), TextView.BufferType.SPANNABLE);
        }
    }

    public static class OnEventBannerMore {
        public final String title;
        public final String description;

        public OnEventBannerMore(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    // Renders the custom list tags as bullet or numbered lines.
    public class UlOlTagHandler implements Html.TagHandler {
        /**
         * State carried across the tags of one parse. The ordered flag decides between bullets and
         * numbers for each following item, and itemNumber counts ordered items, reset to 1
         * whenever an OL-CUSTOM opens.
         */
        public int itemNumber = 1;
        public boolean ordered = false;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Example: <OL-CUSTOM><LI-CUSTOM>A<LI-CUSTOM>B</OL-CUSTOM> yields newline, tab, "1.",
            // three tabs, A, then newline, tab, "2.", three tabs, B, then a closing newline. An
            // unordered item instead gets newline, tab, bullet and four tabs.
            if ((tag.equals("UL-CUSTOM") || tag.equals("OL-CUSTOM")) && !opening) output.append("\n");
            if (tag.equals("UL-CUSTOM") && opening) ordered = false;
            if (tag.equals("OL-CUSTOM") && opening) {
                ordered = true;
                itemNumber = 1;
            }
            if (tag.equals("LI-CUSTOM") && opening && !ordered) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    output.append("\n\t" + Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    output.append("\n\t" + Html.fromHtml("&#8226;"));
                }
                output.append("\t\t\t\t");
            }
            if (tag.equals("LI-CUSTOM") && opening && ordered) {
                output.append("\n\t" + itemNumber + ".");
                output.append("\t\t\t");
                itemNumber++;
            }
        }
    }
}
