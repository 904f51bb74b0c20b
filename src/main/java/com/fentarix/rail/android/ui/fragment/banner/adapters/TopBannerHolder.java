/*
 * Keeps references to a banner card's summary text, card, disruption icon and next arrow.
 * ButterKnife.inject fills them in the constructor, so the adapter's bind methods can restyle them
 * without further lookups.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class TopBannerHolder extends RecyclerView.ViewHolder {
    public TextView mSummary;
    public CardView mCardView;
    public ImageView mDisrtuptionIcon;
    public ImageView mNextIcon;

    public TopBannerHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
