/*
 * Shows a list of fares as cards, each bound by TicketWalletViewHelper.bindFare. Each card slides
 * in from the bottom the first time its position is reached. Row clicks look up the fare at the
 * row's current adapter position and pass it to the listener, if one is set. setFares swaps in a
 * whole new list and redraws every row.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter holding details about all the tickets in this order.
 */
public class ItemsRecyclerAdapter extends RecyclerView.Adapter<ItemsRecyclerAdapter.ViewHolder> {

    /**
     * setFares stores the caller's list itself, so the adapter reads that same list from then on.
     */
    public List<Fare> fares = new ArrayList<>();

    /**
     * The highest position animated so far. Starting at -1 lets position 0 animate on the first
     * bind.
     */
    public int lastAnimatedPosition = -1;

    public OnItemClickListener itemClickListener;



    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Binds the fare's data first, then decides whether the card should animate.
        Fare fare = fares.get(position);
        TicketWalletViewHelper.bindFare(fare, viewHolder);
        startItemAnimation(viewHolder.cardView, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.element_ticket_list, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder may still be running its slide-in, and clearing it stops the old
        // animation from playing on the next row bound.
        holder.cardView.clearAnimation();
    }

    /**
     * lastAnimatedPosition is not reset here, so after a new list only positions past the highest
     * one seen before will slide in.
     */
    public void setFares(List<Fare> fares) {
        this.fares = fares;
        notifyDataSetChanged();
    }

    /**
     * Animates only forward movement. For example, binding positions 0 to 5 while scrolling down
     * animates each and leaves lastAnimatedPosition at 5. Scrolling back to 2 then binds it
     * without animation.
     */
    public final void startItemAnimation(View itemview, int i) {
        if (i > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(itemview.getContext(), R.anim.slide_in_from_bottom);
            itemview.startAnimation(animation);
            lastAnimatedPosition = i;
        }

    }

    @Override
    public int getItemCount() {
        return fares.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Callback for when an item has been clicked.
     */
    public interface OnItemClickListener {

        /**
         * Called when an item has been clicked.
         *
         * @param fare The fare that was clicked.
         */
        void onItemClick(Fare fare);
    }

    /**
     * Holder class for views for each fare in the order.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FrameLayout cardView;

        public View journeyTypeIcon;

        public TextView infoText;

        public TextView ticketDates;

        public TextView routeInfo;

        public TextView legFromName;

        public TextView legFromTime;

        public TextView legToName;

        public TextView legToTime;

        public View legFromToStartCircle;

        public View legFromToEndCircle;



        public ViewHolder(View itemView) {
            super(itemView);

            // findViewById infers each field's type, so the views in R.layout.element_ticket_list
            // must have matching types.
            cardView = itemView.findViewById(R.id.card_view);
            journeyTypeIcon = itemView.findViewById(R.id.journey_type_icon);
            infoText = itemView.findViewById(R.id.info);
            ticketDates = itemView.findViewById(R.id.ticket_dates);
            routeInfo = itemView.findViewById(R.id.route_info);

            // The layout must contain StationListViewDetail views with ids leg_from and leg_to,
            // otherwise the cast or the next call fails.
            StationListViewDetail legFromInfo = itemView.findViewById(R.id.leg_from);
            legFromName = legFromInfo.getName();
            legFromTime = legFromInfo.getScheduledTime();

            StationListViewDetail legToInfo = itemView.findViewById(R.id.leg_to);
            legToName = legToInfo.getName();
            legToTime = legToInfo.getScheduledTime();

            legFromToStartCircle = itemView.findViewById(R.id.leg_from_to_start_circle);
            legFromToEndCircle = itemView.findViewById(R.id.leg_from_to_end_circle);

            // The holder listens to clicks on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Looks up the fare by the row's current adapter position, not the position it was
                // bound at, so a click reports whatever fare is now at that place.
                itemClickListener.onItemClick(fares.get(getAdapterPosition()));
            }
        }
    }


}
