/*
 * Shows a short list of banner cards followed by one footer row in a RecyclerView. getItemCount
 * caps the rows at four: up to three banners plus the footer. getItemViewType marks the last row
 * as type 2 and every other row as type 1, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder styles each banner by its type and severity, and it wires the footer's counter
 * and dismiss-all links to the presenter. setBanners must run before the RecyclerView asks for the
 * item count, because every count and bind reads banners.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.ui.views.topbanner.ITopBannerWidgetPresenter;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public class TopBannerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds null until setBanners is called. Replacing the list does not notify the adapter, so
     * the caller must refresh the RecyclerView.
     */
    public List<TopBanner> banners;
    /**
     * Receives each user action: readMore with a banner's position, showAllBanners from the
     * counter link, and dismissAll.
     */
    public ITopBannerWidgetPresenter presenter;

    public TopBannerRecyclerAdapter(ITopBannerWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    public void setBanners(List<TopBanner> banners) {
        this.banners = banners;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the footer layout. getItemViewType only returns 1 or 2, so
        // the footer is built for type 2.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_banner_footer, parent, false);
            TopBannerFooterHolder holder = new TopBannerFooterHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_banner, parent, false);
            TopBannerHolder holder = new TopBannerHolder(view);
            return holder;

        }
    }

    /**
     * The title may contain HTML. fromHtml parses it and toString drops the spans, so the row
     * shows plain text. API 24 and above take the explicit legacy mode, and older versions use the
     * one-argument form.
     */
    public final void bindSummary(TopBannerHolder holder, final int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mSummary.setText(Html.fromHtml(banners.get(position).getTitle(),
                    Html.FROM_HTML_MODE_LEGACY).toString());
        } else {
            holder.mSummary.setText(Html.fromHtml(banners.get(position).getTitle()).toString());
        }
    }

    /**
     * Used for any banner whose type is not "Disruption": dark text and the messages icon on a
     * white card. The next arrow and the icon are tinted with the primary colour, and the arrow is
     * drawn at half opacity.
     */
    public final void bindNormalStyle(TopBannerHolder holder) {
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
     * Used for a disruption with severity 0: dark text and the disruption icon on the severe card
     * colour.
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
     * Only a banner whose trimmed description is non-empty gets the arrow and a click that calls
     * readMore with this position. Otherwise the arrow is hidden and the listener is cleared, so a
     * recycled row does not keep a click from an earlier banner. getDescription must not return
     * null.
     */
    public final void bindDetailAction(TopBannerHolder holder, final int position) {
        if (!banners.get(position).getDescription().trim().equals("")) {
            holder.mNextIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.readMore(position);
                }
            });
        } else {
            holder.mNextIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Used for a disruption with any severity other than 0: white text and the disruption icon on
     * the moderate card colour.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The last row is always the footer. With five banners the count is 4, so positions 0 to 2
        // bind banners and position 3 binds the footer.
        if (position != (getItemCount() - 1)) {
            TopBannerHolder topBannerHolder = (TopBannerHolder) holder;
            bindSummary(topBannerHolder, position);
            // The match is exact and case-sensitive. Severity 0 picks the severe style, and every
            // other value picks the moderate style.
            if (banners.get(position).getType().equals("Disruption")) {
                if (banners.get(position).getSeverity() == 0) {
                    bindSevereStyle(topBannerHolder);
                } else {
                    bindModerateStyle(topBannerHolder);
                }
            } else {
                bindNormalStyle(topBannerHolder);
            }
            // Runs after styling, so the arrow visibility set here is the one that shows.
            bindDetailAction(topBannerHolder, position);
        }
        else {
            TopBannerFooterHolder footerHolder = (TopBannerFooterHolder) holder;
            footerHolder.mCounterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showAllBanners();
                }
            });
            footerHolder.mDismissAllContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.dismissAll();
                }
            });
            // The counter appears only when banners exceed the three shown. With 7 banners, 7 - 3
            // = 4, so the plural string is formatted with "4". With 4 banners the difference is 1,
            // and the singular string is used. Inside this branch the difference is at least 1, so
            // notificationsInOtherPages always equals counter.
            if (banners.size() > 3) {
                int counter = banners.size() - 3;
                int notificationsInOtherPages = counter >= 0 ? banners.size() - 3 : 0;
                if (notificationsInOtherPages > 1) {
                    // The count goes into the format string as text, not as a number.
                    String text = String.format(holder.itemView.getResources().getString(R.string.top_banner_more_messages_link_text),
                                                Integer.toString(banners.size()-3));
                    TopBannerFooterHolder topBannerFooterHolder = (TopBannerFooterHolder) holder;
                    topBannerFooterHolder.mCounter.setVisibility(View.VISIBLE);
                    topBannerFooterHolder.mCounter.setText(text);
                    topBannerFooterHolder.mMoreMessageIcon.setVisibility(View.VISIBLE);
                }
                else if (notificationsInOtherPages == 1) {
                            String text = holder.itemView.getResources().getString(R.string.top_banner_one_more_message_link_text);
                            TopBannerFooterHolder topBannerFooterHolder = (TopBannerFooterHolder) holder;
                            topBannerFooterHolder.mCounter.setVisibility(View.VISIBLE);
                            topBannerFooterHolder.mCounter.setText(text);
                            topBannerFooterHolder.mMoreMessageIcon.setVisibility(View.VISIBLE);
                        }
            }
            else {
                // Three or fewer banners all fit on the page, so the counter and its arrow are
                // hidden.
                footerHolder.mCounter.setVisibility(View.GONE);
                footerHolder.mMoreMessageIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two banners give 3 rows, and ten banners give 4. An empty list gives 1, which is the
        // footer alone.
        int size = 0;
        if (banners.size() > 3)
            size = 4;
        else
            size = banners.size() + 1;
        return size;
    }
    @Override
    public int getItemViewType(int position) {
        // The last position is type 2, the footer, and every other position is type 1, a banner.
        // This matches the branch in onCreateViewHolder.
        return position == getItemCount()-1 ? 2 : 1;
    }

    /**
     * Its four view fields are set by ButterKnife in the constructor and stay null before that.
     */
    public class TopBannerFooterHolder extends RecyclerView.ViewHolder{

        public RelativeLayout mCounterContainer;
        public TextView mCounter;
        public RelativeLayout mDismissAllContainer;
        public ImageView mMoreMessageIcon;

        public TopBannerFooterHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
