/*
 * Feeds the banner list to a RecyclerView as one card per banner plus a trailing dismiss-all
 * footer. onCreateViewHolder inflates a TopBannerHolder or an AllBannersFooterHolder by view type.
 * onBindViewHolder fills a card with the bind helpers: the title, then one of three styles chosen
 * from type and severity, then the read-more click. Taps go back to the owning AllBannersFragment
 * through openBanner and showDismissAllDialog. The list must be set through setBanners before the
 * RecyclerView asks for a count.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.ui.fragment.banner.AllBannersFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public class AllBannersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only setBanners assigns this; getItemCount and every bind dereference it, so it must be
     * non-null once the adapter is attached.
     */
    public List<TopBanner> banners;
    public AllBannersFragment fragment;

    public AllBannersRecyclerAdapter(AllBannersFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify the RecyclerView; the
     * fragment calls this before setAdapter.
     */
    public void setBanners(List<TopBanner> newBanners) {
        banners = newBanners;
    }

    /**
     * Parses the title as HTML and keeps only its text, so tags and entities such as &amp; become
     * plain characters and any spans are dropped.
     */
    public final void bindTitle(TopBannerHolder holder, int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mSummary.setText(Html.fromHtml(banners.get(position).getTitle(), Html.FROM_HTML_MODE_LEGACY).toString());
        } else {
            holder.mSummary.setText(Html.fromHtml(banners.get(position).getTitle()).toString());
        }
    }

    /**
     * Plain messages get black text, the messages icon and a white card. Both icons are tinted
     * with the primary colour, and the arrow is drawn at half opacity.
     */
    public final void bindDefaultStyle(TopBannerHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mSummary.setTextColor(holder.mSummary.getResources().getColor(R.color.top_banner_black_text, null));
            holder.mDisrtuptionIcon.setImageDrawable(holder.mDisrtuptionIcon.getResources().getDrawable(R.drawable.ic_messages, null));
            holder.mCardView.setCardBackgroundColor(holder.mCardView.getResources().getColor(android.R.color.white, null));
        } else {
            holder.mSummary.setTextColor(holder.mSummary.getResources().getColor(R.color.top_banner_black_text));
            holder.mDisrtuptionIcon.setImageDrawable(holder.mDisrtuptionIcon.getResources().getDrawable(R.drawable.ic_messages));
            holder.mCardView.setCardBackgroundColor(holder.mCardView.getResources().getColor(android.R.color.white));
        }
        holder.mNextIcon.setColorFilter(ContextCompat.getColor(holder.mCardView.getContext(), R.color.gag_primary));
        holder.mNextIcon.setAlpha(0.5f);
        holder.mDisrtuptionIcon.setColorFilter(ContextCompat.getColor(holder.mCardView.getContext(), R.color.gag_primary));
    }

    /**
     * Severe disruption: black text on the severe card colour, with the disruption icon.
     */
    public final void bindSevereStyle(TopBannerHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mSummary.setTextColor(holder.mSummary.getResources().getColor(R.color.top_banner_black_text, null));
            holder.mDisrtuptionIcon.setImageDrawable(holder.mDisrtuptionIcon.getResources().getDrawable(R.drawable.ic_disruption, null));
            holder.mCardView.setCardBackgroundColor(holder.mCardView.getResources().getColor(R.color.top_banner_severity_severe_cardview, null));
        } else {
            holder.mSummary.setTextColor(holder.mSummary.getResources().getColor(R.color.top_banner_black_text));
            holder.mDisrtuptionIcon.setImageDrawable(holder.mDisrtuptionIcon.getResources().getDrawable(R.drawable.ic_disruption));
            holder.mCardView.setCardBackgroundColor(holder.mCardView.getResources().getColor(R.color.top_banner_severity_severe_cardview));
        }
    }

    /**
     * A description that is blank after trimming hides the arrow and makes the row unclickable.
     * Otherwise a tap passes the title, description and type at this position to openBanner.
     */
    public final void bindReadMore(TopBannerHolder holder, final int position) {
        if (!banners.get(position).getDescription().trim().equals("")) {
            holder.mNextIcon.setVisibility(View.VISIBLE);
            // The click listener is cleared in the else branch, so a recycled view keeps no
            // listener from an earlier row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.openBanner(banners.get(position).getTitle(), banners.get(position).getDescription(), banners.get(position).getType());
                }
            });
        } else {
            holder.mNextIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Moderate disruption: white text on the moderate card colour, with the disruption icon.
     */
    public final void bindModerateStyle(TopBannerHolder holder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mSummary.setTextColor(holder.mSummary.getResources().getColor(android.R.color.white, null));
            holder.mDisrtuptionIcon.setImageDrawable(holder.mDisrtuptionIcon.getResources().getDrawable(R.drawable.ic_disruption, null));
            holder.mCardView.setCardBackgroundColor(holder.mCardView.getResources().getColor(R.color.top_banner_severity_moderate_cardview, null));
        } else {
            holder.mSummary.setTextColor(holder.mSummary.getResources().getColor(android.R.color.white));
            holder.mDisrtuptionIcon.setImageDrawable(holder.mDisrtuptionIcon.getResources().getDrawable(R.drawable.ic_disruption));
            holder.mCardView.setCardBackgroundColor(holder.mCardView.getResources().getColor(R.color.top_banner_severity_moderate_cardview));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: 3 banners give 4 rows, and an empty list still shows the
        // footer alone.
        return banners.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the dismiss-all footer.
        if (position == getItemCount() - 1) {
            // 2 marks the footer; onCreateViewHolder treats any type other than 1 as a footer.
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position != getItemCount() - 1) {
            TopBannerHolder topBannerHolder = (TopBannerHolder) holder;
            bindTitle(topBannerHolder, position);
            // Only type Disruption uses severity: 0 selects the severe style and any other value
            // the moderate one, while every other type gets the default style. Example: a
            // Disruption banner with severity 2 is drawn moderate.
            if (banners.get(position).getType().equals("Disruption")) {
                if (banners.get(position).getSeverity() == 0) {
                    bindSevereStyle(topBannerHolder);
                } else {
                    bindModerateStyle(topBannerHolder);
                }
            } else {
                bindDefaultStyle(topBannerHolder);
            }
            bindReadMore(topBannerHolder, position);
        } else {
            final AllBannersFooterHolder allBannersFooterHolder = (AllBannersFooterHolder) holder;
            // The footer only asks the fragment to show its confirmation dialog; nothing is marked
            // dismissed here.
            allBannersFooterHolder.mDismissAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.showDismissAllDialog();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_banner, parent, false);
            return new TopBannerHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_messages_top_banner_footer, parent, false);
            return new AllBannersFooterHolder(view);
        }
    }

    /**
     * Holds the footer's dismiss-all container, filled by ButterKnife when the holder is
     * constructed.
     */
    public class AllBannersFooterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mDismissAll;

        public AllBannersFooterHolder(View view) {
            super(view);
            ButterKnife.inject(this, itemView);
        }
    }
}
