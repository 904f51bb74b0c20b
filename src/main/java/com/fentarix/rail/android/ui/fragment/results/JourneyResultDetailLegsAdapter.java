/*
 * Adapts a journey's legs into a ListView whose rows are, in order, a transparent spacer that
 * stands in for the map, a disruption row present only when
 * JourneyUtils.hasServiceBulletins(journey) is true, one row per leg, and a closing duration
 * summary. getCount, getItemViewType and getView all derive from that same layout, so the position
 * arithmetic in each must stay in step, and the owning list fragment's click handler repeats it.
 * bindLeg fills a recycled LegViewHolder from a Leg: its station names, its platforms, its
 * scheduled times and its real-time or disruption status. The resource strings and colours are
 * read once in the constructor.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public class JourneyResultDetailLegsAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, so DISRUPTION_COLUMN takes the fourth id, which is counted only when bulletins exist.
     */
    private final int MAP_COLUMN = 0;

    private final int LEG_COLUMN = 1;

    private final int SUMMARY_COLUMN = 2;

    private final int DISRUPTION_COLUMN = 3;

    /**
     * Taken straight from the journey; when it is null getCount reports no rows and getItem
     * returns null.
     */
    public List<Leg> legs;

    public Context context;
    public LayoutInflater inflater;

    public final int transparentColor;
    public final int disruptionTextColor;

    /**
     * Pixel height of the spacer row at position 0, read from a dimension resource.
     */
    public int mapSpaceMargin;

    public final String platformFormat;
    public final String expectedFormat;
    public final String platformTbc;
    public final String platformUnderground;
    public final String platformReplacementBus;

    /**
     * The journey is queried again on each layout call through hasServiceBulletins, so its
     * bulletins decide whether the disruption row exists.
     */
    public Journey journey;

    public JourneyResultDetailLegsAdapter(Context context, Journey journey) {
        this.journey = journey;

        this.legs = journey.getLegList();
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        Resources resources = context.getResources();
        mapSpaceMargin = resources.getDimensionPixelSize(R.dimen.journey_detail_map_space_margin);
        transparentColor = resources.getColor(android.R.color.transparent);
        disruptionTextColor = resources.getColor(R.color.disruption_text);

        platformFormat = context.getString(R.string.platform_format);
        expectedFormat = context.getString(R.string.expected_format);
        platformTbc = context.getString(R.string.platform_tbc);
        platformUnderground = context.getString(R.string.platform_underground);
        platformReplacementBus = context.getString(R.string.platform_replacement_bus);
    }

    @Override
    public Leg getItem(int position) {
        if (legs == null) {
            return null;
        }
        return legs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Three fixed types (map, leg, summary), plus the disruption type when bulletins exist.
        return ((JourneyUtils.hasServiceBulletins(journey)) ? 3 + 1 : 3);
    }

    /**
     * Example with two legs and bulletins: the count is 5, so position 0 is MAP, 4 is SUMMARY, 1
     * is DISRUPTION, and 2 and 3 are LEG. The summary check runs before the disruption check, but
     * with legs present the two can't clash.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return MAP_COLUMN;
        }

        if (position == getCount() - 1) {
            return SUMMARY_COLUMN;
        }

        if ((JourneyUtils.hasServiceBulletins(journey)) && position == 1) {
            return DISRUPTION_COLUMN;
        }

        return LEG_COLUMN;
    }

    @Override
    public int getCount() {
        if (legs == null) {
            return 0;
        }

        // The extra rows are the spacer, the summary and, when bulletins exist, the disruption
        // row.
        return (JourneyUtils.hasServiceBulletins(journey)) ? legs.size() + 3 : legs.size() + 2;
    }

    /**
     * Decides which rows react to clicks: the spacer and the disruption row always, the summary
     * never, a train leg always, and any other leg only if at least one of its underground
     * information strings is non-empty.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return true;
        }

        if (position == getCount() - 1) {
            return false;
        }

        if (JourneyUtils.hasServiceBulletins(journey)) {
            if (position == 1) {
                return true;
            }
            // Drops the disruption row so that the leg index below is worked out the same way with
            // or without bulletins: position 2 becomes 1, and then leg 0.
            position = position - 1;
        }

        final int legIndex = position - 1;
        switch (legs.get(legIndex).getTravelMode()) {
            case TRAIN:
                return true;

            default:
                if (legs.get(legIndex).getUndergroundTravelInformationList() != null) {
                    for (String undergroundTravelInformation : legs.get(legIndex).getUndergroundTravelInformationList()) {
                        if (!TextUtils.isEmpty(undergroundTravelInformation)) {
                            return true;
                        }
                    }
                }
                break;
        }

        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);

        View v = view;

        switch (type) {
            case MAP_COLUMN:
                // This view acts as the equivalent space to the map fragment.
                v = new View(context);
                // A fresh View is built on each call, sized to the full width and mapSpaceMargin
                // tall, so the list keeps a see-through gap where the map shows.
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mapSpaceMargin));
                v.setBackgroundColor(transparentColor);
                break;

            case DISRUPTION_COLUMN:
                if (v == null) {
                    v = inflater.inflate(R.layout.element_journey_disruption_view, viewGroup, false);
                    v.setTag(new JourneyDisruptionViewHolder(v));
                }

                // The holder is fetched but not filled, so the row shows only what its inflated
                // layout holds.
                JourneyDisruptionViewHolder disruptionViewHolder = (JourneyDisruptionViewHolder) v.getTag();

                // No binding required at this stage

                break;

            case LEG_COLUMN:
                if (v == null) {
                    v = inflater.inflate(R.layout.element_leg_view, viewGroup, false);
                    v.setTag(new LegViewHolder(v));
                }

                LegViewHolder legViewHolder = (LegViewHolder) v.getTag();

                // Trace with bulletins: position 2 gives legIndex 1, and the call below then binds
                // leg 0. Without bulletins, position 1 gives leg 0.
                int legIndex = (JourneyUtils.hasServiceBulletins(journey)) ? position - 1 : position;
                bindLeg(legViewHolder, legIndex - 1);   // -1 to take into account map item

                break;

            case SUMMARY_COLUMN:
                if (v == null) {
                    v = inflater.inflate(R.layout.element_leg_summary_view, viewGroup, false);
                    v.setTag(new LegSummaryViewHolder(v));
                }

                LegSummaryViewHolder legSummaryHolder = (LegSummaryViewHolder) v.getTag();

                bindSummary(legSummaryHolder);

                break;
        }

        return v;
    }

    /**
     * The summary row shows the whole journey's duration as formatted by JourneyUtils, not a
     * per-leg figure.
     */
    public final void bindSummary(LegSummaryViewHolder vh) {
        vh.duration.setText(JourneyUtils.journeyDuration(journey));
    }

    /**
     * index is zero-based into legs. A recycled holder can still hold another leg's text and
     * visibility, so each field that matters is set on every call.
     */
    public final void bindLeg(LegViewHolder vh, int index) {
        Leg leg = legs.get(index);


        // Boarding and alighting CRS codes are turned into Station objects through the shared
        // StationLruCache, using the context.
        Station originStation = StationLruCache.getInstance().getStationByCode(leg.getBoardingStationCrs(), context);
        Station destinationStation = StationLruCache.getInstance().getStationByCode(leg.getAlightingStationCrs(), context);

        Timetable timetable = leg.getScheduledTimetable();

        // The four listed classifications show the same status label at both ends and skip the
        // time comparison. Every other classification takes the default path.
        switch (leg.getRealTimeClassification()) {
            case CANCELLED:
                setTextResource(vh.fromRealTime, R.string.cancelled);
                setTextResource(vh.toRealTime, R.string.cancelled);
                break;

            case BROKEN:
                setTextResource(vh.fromRealTime, R.string.broken);
                setTextResource(vh.toRealTime, R.string.broken);
                break;

            case BROKEN_UNREPAIRABLE:
                setTextResource(vh.fromRealTime, R.string.broken_unrepairable);
                setTextResource(vh.toRealTime, R.string.broken_unrepairable);
                break;

            case MISSED_CONNECTION:
                setTextResource(vh.fromRealTime, R.string.missed_connection);
                setTextResource(vh.toRealTime, R.string.missed_connection);
                break;

            default:
                // Both real-time fields are cleared and hidden first, so a recycled row shows
                // nothing stale. The two calls below then reveal them only when there is a changed
                // time or a known disruption state.
                vh.fromRealTime.setText("");
                vh.fromRealTime.setVisibility(View.INVISIBLE);
                vh.toRealTime.setText("");
                vh.toRealTime.setVisibility(View.INVISIBLE);
                bindRealTimeDeparture(leg, vh);
                bindRealTimeArrival(leg, vh);
                break;
        }

        vh.fromName.setText(originStation.getName());
        // A non-null platform is shown through platformFormat. A null one shows platformTbc for a
        // non-underground leg, or platformUnderground for an underground leg.
        if (leg.getOriginPlatform() != null) {
            vh.fromPlatform.setText(String.format(platformFormat, leg.getOriginPlatform()));
            vh.fromPlatform.setVisibility(View.VISIBLE);
        } else if (leg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(leg.getOriginPlatform())) {
            vh.fromPlatform.setText(platformTbc);
            vh.fromPlatform.setVisibility(View.VISIBLE);
        } else if (TravelMode.UNDERGROUND == leg.getTravelMode()) {
            vh.fromPlatform.setText(platformUnderground);
            vh.fromPlatform.setVisibility(View.VISIBLE);
        } else {
            vh.fromPlatform.setVisibility(View.INVISIBLE);
        }

        // This runs after the platform chain, so a replacement bus leg always ends up showing the
        // replacement bus label, in the disruption colour, on its origin side.
        if (TravelMode.REPLACEMENT_BUS == leg.getTravelMode()) {
            vh.fromPlatform.setVisibility(View.VISIBLE);
            vh.fromPlatform.setText(platformReplacementBus);
            vh.fromPlatform.setTextColor(disruptionTextColor);
        }

        // Scheduled times always come from the scheduled timetable, whatever the real-time
        // classification.
        vh.fromScheduledTime.setText(timetable.getDepartureString());

        vh.toName.setText(destinationStation.getName());
        if (leg.getDestinationPlatform() != null) {
            vh.toPlatform.setText(String.format(platformFormat, leg.getDestinationPlatform()));
            vh.toPlatform.setVisibility(View.VISIBLE);
        } else if (leg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(leg.getDestinationPlatform())) {
            vh.toPlatform.setText(platformTbc);
            vh.toPlatform.setVisibility(View.VISIBLE);
        } else if (TravelMode.UNDERGROUND == leg.getTravelMode()) {
            vh.toPlatform.setText(platformUnderground);
            vh.toPlatform.setVisibility(View.VISIBLE);
        } else {
            vh.toPlatform.setVisibility(View.INVISIBLE);
        }
        vh.toScheduledTime.setText(timetable.getArrivalString());

        applyLegStyling(vh, leg.getTravelMode(), index);
    }

    /**
     * Replacement bus legs reuse the scheduled bus icon. Both circles start as change markers, and
     * only the journey's outer ends get the start/end marker and bold text. With three legs, index
     * 0 bolds its origin, index 2 bolds its destination, and index 1 keeps the change markers.
     */
    public final void applyLegStyling(LegViewHolder vh, TravelMode mode, int index) {
        if (mode == TravelMode.REPLACEMENT_BUS) {
            vh.typeIcon.setBackgroundResource(TravelMode.SCHEDULED_BUS.iconid);
        } else {
            vh.typeIcon.setBackgroundResource(mode.iconid);
        }
        vh.startCircle.setBackgroundResource(R.drawable.img_journey_change);
        vh.endCircle.setBackgroundResource(R.drawable.img_journey_change);

        // A single-leg journey is both first and last, so both of its ends are styled as journey
        // ends.
        if (index == 0 && legs.size() == 1) {
            vh.fromName.setTypeface(null, Typeface.BOLD);
            vh.fromScheduledTime.setTypeface(null, Typeface.BOLD);
            vh.toName.setTypeface(null, Typeface.BOLD);
            vh.toScheduledTime.setTypeface(null, Typeface.BOLD);

            vh.startCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
            vh.endCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
        } else if (index == 0 && legs.size() > 1) {
            vh.fromName.setTypeface(null, Typeface.BOLD);
            vh.fromScheduledTime.setTypeface(null, Typeface.BOLD);
            vh.startCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
        } else if (index > 0 && index == legs.size() - 1) {
            vh.toName.setTypeface(null, Typeface.BOLD);
            vh.toScheduledTime.setTypeface(null, Typeface.BOLD);
            vh.endCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
        }
    }

    /**
     * An expected arrival is shown only if the real-time timetable exists, its arrival is above
     * zero, and its formatted string differs from the scheduled one. Otherwise the disruption
     * status is used instead.
     */
    public final void bindRealTimeArrival(Leg leg, LegViewHolder vh) {
        if (leg.getRealTimeTimetable() != null && leg.getRealTimeTimetable().getArrival() > 0
                && !leg.getRealTimeTimetable().getArrivalString().equals(leg.getScheduledTimetable().getArrivalString())) {

            vh.toRealTime.setText(String.format(expectedFormat, leg.getRealTimeTimetable().getArrivalString()));
            vh.toRealTime.setVisibility(View.VISIBLE);
        } else {
            bindDisruptionStatus(leg, vh);
        }
    }

    /**
     * Runs before bindRealTimeArrival. If this falls back to bindDisruptionStatus, that call sets
     * both fields, and an arrival with a changed time then overwrites the destination field with
     * its expected time.
     */
    public final void bindRealTimeDeparture(Leg leg, LegViewHolder vh) {
        if (leg.getRealTimeTimetable() != null && leg.getRealTimeTimetable().getDeparture() > 0
                && !leg.getRealTimeTimetable().getDepartureString().equals(leg.getScheduledTimetable().getDepartureString())) {
            vh.fromRealTime.setText(String.format(expectedFormat, leg.getRealTimeTimetable().getDepartureString()));
            vh.fromRealTime.setVisibility(View.VISIBLE);

        } else {
            bindDisruptionStatus(leg, vh);
        }
    }

    /**
     * Maps the indeterminate classifications to a label written to both ends. The two delayed
     * variants share one string, and any other classification leaves the fields as the default
     * branch of bindLeg left them: empty and invisible.
     */
    public final void bindDisruptionStatus(Leg leg, LegViewHolder vh) {
        switch (leg.getRealTimeClassification()) {

            case SERIOUSLY_DISRUPTED_INDETERMINATE:
                setTextResource(vh.fromRealTime, R.string.severe_delays);
                setTextResource(vh.toRealTime, R.string.severe_delays);
                break;

            case LEG_DELAYED_INDETERMINATE:
                setTextResource(vh.fromRealTime, R.string.delayed);
                setTextResource(vh.toRealTime, R.string.delayed);
                break;

            case DELAYED_INDETERMINATE:
                setTextResource(vh.fromRealTime, R.string.delayed);
                setTextResource(vh.toRealTime, R.string.delayed);
                break;

            case ON_TIME_INDETERMINATE:
                setTextResource(vh.fromRealTime, R.string.delays_possible);
                setTextResource(vh.toRealTime, R.string.delays_possible);
                break;
        }
    }

    /**
     * Also makes the view visible, since the default path in bindLeg may have hidden it.
     */
    public final void setTextResource(TextView textView, int textResourceId) {
        textView.setText(context.getString(textResourceId));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the sub-views of one leg row. The name, platform and time fields come from the two
     * StationListViewDetail children, so later binds avoid findViewById.
     */
    public static class LegViewHolder {
        public TextView fromScheduledTime;
        public TextView fromRealTime;
        public TextView fromName;
        public TextView fromPlatform;

        public TextView toScheduledTime;
        public TextView toRealTime;
        public TextView toName;
        public TextView toPlatform;

        public View startCircle;
        public View endCircle;

        public View typeIcon;

        public LegViewHolder(View view) {
            final StationListViewDetail fromView = view.findViewById(R.id.leg_from);
            fromName = fromView.getName();
            fromPlatform = fromView.getPlatform();
            fromScheduledTime = fromView.getScheduledTime();
            fromRealTime = fromView.getRealTime();

            final StationListViewDetail toView = view.findViewById(R.id.leg_to);
            toName = toView.getName();
            toPlatform = toView.getPlatform();
            toScheduledTime = toView.getScheduledTime();
            toRealTime = toView.getRealTime();

            startCircle = view.findViewById(R.id.leg_from_to_start_circle);
            endCircle = view.findViewById(R.id.leg_from_to_end_circle);

            typeIcon = view.findViewById(R.id.leg_from_to_type_icon);
        }
    }

    /**
     * Holds the single duration field of the summary row.
     */
    public final class LegSummaryViewHolder {

        public TextView duration;

        public LegSummaryViewHolder(View view) {
            duration = view.findViewById(R.id.leg_view_summary_duration);
        }

    }

    /**
     * Holds the text view of the disruption row. getView does not fill it at present.
     */
    public static class JourneyDisruptionViewHolder {

        public TextView disruptionText;

        public JourneyDisruptionViewHolder(View view) {
            disruptionText = view.findViewById(R.id.disruption);
        }
    }
}
