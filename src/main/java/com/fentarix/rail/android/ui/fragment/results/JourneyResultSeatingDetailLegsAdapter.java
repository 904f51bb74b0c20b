/*
 * Builds the rows of a list that shows one journey leg by leg, with seat occupancy, coach count
 * and toilet status for each leg. The list has a spacer row first and, when the journey has
 * service bulletins, a bulletin row second. After those come one row per leg and a duration
 * summary row last. getCount, getItemViewType, isEnabled and getView all work out these positions
 * from the same bulletin check. For each leg row, bindLeg fills in station names, times and
 * platforms, then finds the service whose journey id and 1-based leg id match and passes its
 * average loading and coach list to updateSeatingIndicator and bindToiletStatus.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.model.nre.json.Coach;
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.fentarix.rail.android.ui.views.TextViewWithFont;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

/**
 * The journey, its leg list and the seating services are set once in the constructor and read by
 * every binding method, so all rows come from one snapshot.
 */
public class JourneyResultSeatingDetailLegsAdapter extends BaseAdapter {

    public Journey journey;
    /**
     * Taken from the journey in the constructor; when null, getCount returns 0 and getItem returns
     * null.
     */
    public List<Leg> legs;
    /**
     * Per-leg seating and coach data, matched to a leg by journey id and 1-based leg id; when
     * null, bindLeg leaves every leg in the no-data seating state.
     */
    public List<Service> services;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Pixel height of the transparent spacer row that getView builds for position 0.
     */
    public int spaceMargin;
    public final int transparentColor;
    public final int disruptionTextColor;
    /**
     * Used with String.format: platformFormat takes the platform value and expectedFormat takes
     * the real-time clock string.
     */
    public final String platformFormat;
    public final String expectedFormat;
    public final String platformTbc;
    public final String platformUnderground;
    public final String platformReplacementBus;

    /**
     * Colours, the spacer height and the platform and expected strings are looked up once here, so
     * binding does not fetch them again for each row; the journey must be non-null because its leg
     * list is read straight away.
     */
    public JourneyResultSeatingDetailLegsAdapter(Context context, Journey journey,            List<Service> services) {
        this.journey = journey;
        this.legs = journey.getLegList();

        this.services = services;

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        this.spaceMargin = resources.getDimensionPixelSize(R.dimen.journey_detail_map_space_margin);
        this.transparentColor = resources.getColor(android.R.color.transparent);
        this.disruptionTextColor = resources.getColor(R.color.disruption_text);
        platformFormat = context.getString(R.string.platform_format);
        expectedFormat = context.getString(R.string.expected_format);
        platformTbc = context.getString(R.string.platform_tbc);
        platformUnderground = context.getString(R.string.platform_underground);
        platformReplacementBus = context.getString(R.string.platform_replacement_bus);
    }

    /**
     * Counts coaches whose toilet type is "Standard", ignoring case and whatever the status;
     * coaches with no toilet are skipped. Example: types Standard, standard, Accessible and one
     * coach with no toilet give 2.
     */
    public final int countStandardToilets(List<Coach> coaches)
    {
        int standardToilets = 0;

        for (Coach coach : coaches)
        {
            if (coach.getToilet() != null && coach.getToilet().getType().equalsIgnoreCase("Standard"))
            {
                standardToilets = standardToilets + 1;
            }
        }
        return standardToilets;
    }
    /**
     * Same walk as countStandardToilets but for type "Accessible"; an empty list gives 0.
     */
    public final int countAccessibleToilets(List<Coach> coaches)
    {
        int accessibleToilets = 0;

        for (Coach coach : coaches)
        {
            if (coach.getToilet() != null && coach.getToilet().getType().equalsIgnoreCase("Accessible"))
            {
                accessibleToilets = accessibleToilets + 1;
            }
        }
       return accessibleToilets;
    }

    /**
     * Counts toilets that are both type "Standard" and status "InService", ignoring case, so the
     * result is never above countStandardToilets for the same list.
     */
    public final int countWorkingStandardToilets(List<Coach> coaches)
    {
        int standardWorkingToilets = 0;
        for (Coach coach : coaches)
        {
            if (coach.getToilet() != null && coach.getToilet().getType().equalsIgnoreCase("Standard") && coach.getToilet().getStatus().equalsIgnoreCase("InService"))
            {
                standardWorkingToilets = standardWorkingToilets + 1;
            }
        }
        return standardWorkingToilets;

    }

    /**
     * Counts accessible toilets with status "InService"; never above countAccessibleToilets for
     * the same list.
     */
    public final int countWorkingAccessibleToilets(List<Coach> coaches)
    {
        int accessibleWorkingToilets = 0;

        for (Coach coach : coaches)
        {
            if (coach.getToilet() != null && coach.getToilet().getType().equalsIgnoreCase("Accessible") && coach.getToilet().getStatus().equalsIgnoreCase("InService"))
            {
                accessibleWorkingToilets = accessibleWorkingToilets + 1;
            }
        }
        return  accessibleWorkingToilets;
    }


    /**
     * Picks one icon and message for the leg's toilets from the four counts. The branches are
     * tested top to bottom and the first true one wins, so a broader test further down only sees
     * cases that every earlier test rejected. An empty coach list, or one with no standard or
     * accessible toilet, hides the whole toilet block. This method never makes the block visible
     * again; bindLeg does that before calling it.
     */
    public final void bindToiletStatus(LinearLayout toiletData, ImageView toiletIcon, TextViewWithFont toiletsText, List<Coach> coaches)
    {
        // Worked example used below: two standard toilets with one in service plus one accessible
        // toilet in service give accessible 1, standard 2, working standard 1 and working
        // accessible 1.
        int accessibleToilets = countAccessibleToilets(coaches);
        int standardToilets = countStandardToilets(coaches);
        int standardWorkingToilets = countWorkingStandardToilets(coaches);
        int accessibleWorkingToilets = countWorkingAccessibleToilets(coaches);


        if (coaches != null && (coaches.size() > 0))
        {
        if (standardToilets == 0 && accessibleToilets == 0)
        {
            toiletData.setVisibility(View.GONE);
        }
        else if (accessibleToilets == 0 &&standardToilets >= 1 && standardWorkingToilets == 0) {
            toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.not_available));
            toiletsText.setText(R.string.no_working_toilet);
            toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));
        }
        else if (accessibleToilets <= 0 && standardToilets >= 1 && standardWorkingToilets >= 1) {
            toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.available));
            toiletsText.setText("Standard toilets available (not accessible)");
        }
        else if (accessibleWorkingToilets <= 0 && standardToilets >= 1 && standardWorkingToilets >= 1) {
            toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.standardtoiletsavailable_accessiblenotavailable));
            toiletsText.setText("Standard toilets available, accessible toilets not available");
            toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));

        }

        else if ((standardWorkingToilets==0) && (accessibleWorkingToilets==0)) {
            toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.no_working_toilets));
            toiletsText.setText(R.string.no_working_toilet);
            toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));
        }
            else if (standardWorkingToilets > 0 && (accessibleWorkingToilets==0)) {
                toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.available));
                toiletsText.setText("Standard toilets available (not accessible)");
                toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));

            }


        else if (accessibleWorkingToilets > 0 && standardToilets>= 1 && standardWorkingToilets <= 0) {
            //Accessible toilets available, standard toilets not available

            toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.accessibletoiletsavailable_standardtoiletsnotavailable));
            toiletsText.setText("Accessible toilets available, standard toilets not available ");
            toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));
        }

        else if (accessibleWorkingToilets == accessibleToilets && standardToilets == 0)
        {
            toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.toiletsavailable));
            toiletsText.setText("Accessible toilet available");
        }
            else if (accessibleWorkingToilets < accessibleToilets && standardToilets== standardWorkingToilets){
                toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.toiletsavailable));
                toiletsText.setText("Reduced accessible toilets");
                toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));

            }

            else if (accessibleWorkingToilets < accessibleToilets){
                toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.toiletsavailable));
                toiletsText.setText("Reduced accessible and standard toilets");
                toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));

            }
            else if (standardWorkingToilets < standardToilets){
                toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.toiletsavailable));
                toiletsText.setText("Reduced standard toilets");
                toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));

            }
            else if (accessibleWorkingToilets > 0 &&  standardWorkingToilets > 0 &&   accessibleToilets == accessibleWorkingToilets && standardToilets== standardWorkingToilets)
            {
                //Accessible and standard toilets available
                toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.toiletsavailable));
                toiletsText.setText("Accessible and standard toilets available");
            }


        else if (accessibleWorkingToilets > 0 && standardWorkingToilets > 0)
        {
            toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.toiletsavailable));
            toiletsText.setText("Accessible and standard toilets available");
        }
            else if (standardWorkingToilets == 0) {
                        toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.accessibletoiletsavailable_standardtoiletsnotavailable));
                        toiletsText.setText(R.string.access_working_no_standard);
                        toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));

            }
            else if (accessibleWorkingToilets == 0) {
                        toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.standardtoiletsavailable_accessiblenotavailable));
                        toiletsText.setText(R.string.standard_working_accessilble_not_working);
                        toiletsText.setTextColor(this.context.getResources().getColor(R.color.red));

            }
        else
        {
           toiletIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.toiletsavailable));
            toiletsText.setTextColor(this.context.getResources().getColor(R.color.grey));
        }
        }
        else
        {
            toiletData.setVisibility(View.GONE);
        }
    }

    /**
     * Turns an average loading percentage into an icon, message and colour in bands: -1 is no
     * data, below 40 green, 40 to 60 light green, 61 to 80 yellow, 81 to 90 orange, and 91 to 100
     * red. Example: 75 fails the first three tests and lands in yellow. Other negative values fall
     * into the green band. Values over 100 change nothing, and because bindLeg resets to -1 first,
     * such a leg shows no data.
     */
    public final void updateSeatingIndicator(int percentage, ImageView seatingIcon, TextViewWithFont seatingText)
    {
         if (percentage==-1)
        {
            seatingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.no_data));
            seatingText.setText(R.string.seating_no_data_to_show);
            seatingText.setTextColor(this.context.getResources().getColor(R.color.seating_no_data));


        }

        else if (percentage < 40)  {
            seatingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.green));
            seatingText.setText(R.string.seating_green);
            seatingText.setTextColor(this.context.getResources().getColor(R.color.seating_green));


        }
        else if (percentage <= 60)
        {
            seatingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.green_light));
            seatingText.setText(R.string.seating_light_green);
            seatingText.setTextColor(this.context.getResources().getColor(R.color.seating_light_green));

        }
         else if (percentage <= 80) {
            seatingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.yellow));
            seatingText.setText(R.string.seating_yellow);
            seatingText.setTextColor(this.context.getResources().getColor(R.color.seating_yellow));

        }
        else if (percentage <= 90)
        {
            seatingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.orange));
            seatingText.setText(R.string.seating_orange);
            seatingText.setTextColor(this.context.getResources().getColor(R.color.seating_orage));
        }
        else if (percentage <= 100) {
            seatingIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.red));
            seatingText.setText(R.string.seating_red);
            seatingText.setTextColor(this.context.getResources().getColor(R.color.seating_red));
        }
    }


    @Override
    public int getCount() {
        if (legs == null) {
            return 0;
        } else {
            int spaces = JourneyUtils.hasServiceBulletins(journey) ? 3 : 2;
            return legs.size() + spaces;
        }
    }

    @Override
    public Leg getItem(int position) {
        return legs == null ? null : legs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return JourneyUtils.hasServiceBulletins(journey) ? 4 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == getCount()-1) {
            return 2;
        } else if (JourneyUtils.hasServiceBulletins(journey) && position == 1) {
            return 3;
        } else {
            return 1;
        }
    }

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
            // With bulletins, the bulletin row is skipped as well, so position 2 maps to leg 0.
            position--;
        }
        // Skip the leading spacer row
        position--;
        if (legs.get(position).getTravelMode() == TravelMode.TRAIN) {
            return true;
        }
        if (legs.get(position).getUndergroundTravelInformationList() != null) {
            for (String information : legs.get(position).getUndergroundTravelInformationList()) {
                if (!TextUtils.isEmpty(information)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View row; // Fine to reuse as type for position never changes
        LegViewHolder legViewHolder = null;
        LegSummaryViewHolder legSummaryViewHolder = null;
        JourneyDisruptionViewHolder disruptionViewHolder;

        switch (type) {
            case 0:
                // The spacer is a new transparent view of height spaceMargin on every call;
                // convertView is not used for it.
                row = new View(context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceMargin);
                row.setLayoutParams(layoutParams);
                row.setBackgroundColor(transparentColor);
                break;
            case 1:
                if (convertView == null) {
                    row = inflater.inflate(R.layout.element_leg_seating_view, parent, false);
                    legViewHolder = new LegViewHolder(row);
                    row.setTag(legViewHolder);
                } else {
                    row = convertView;
                    legViewHolder = (LegViewHolder) row.getTag();
                }
                // The leg index is the position minus the leading rows: two with a bulletin row,
                // one without.
                if (JourneyUtils.hasServiceBulletins(journey)) {
                    bindLeg(legViewHolder, position - 2);
                }
                else
                {
                    bindLeg(legViewHolder, position - 1);
                }
                break;
            case 2:
                if (convertView == null) {
                    row = inflater.inflate(R.layout.element_leg_seating_summary_view, parent, false);
                    legSummaryViewHolder = new LegSummaryViewHolder(row);
                    row.setTag(legSummaryViewHolder);
                } else {
                    row = convertView;
                    legSummaryViewHolder = (LegSummaryViewHolder) row.getTag();
                }
                bindLegSummary(legSummaryViewHolder);
                break;
            case 3:
                // The bulletin layout is inflated once and its holder kept in the tag, like the
                // other row types.
                if (convertView == null) {
                    row = inflater.inflate(R.layout.element_journey_seating_disruption_view, parent, false);
                    disruptionViewHolder = new JourneyDisruptionViewHolder(row);
                    row.setTag(disruptionViewHolder);
                } else {
                    row = convertView;
                    disruptionViewHolder = (JourneyDisruptionViewHolder) row.getTag();
                }
                break;
            default:
                row = convertView;
                break;
        }

        return row;
    }

    /**
     * Sets only the whole journey's duration from JourneyUtils.journeyDuration, with no reference
     * to any single leg.
     */
    public final void bindLegSummary(LegSummaryViewHolder holder) {
        holder.durationText.setText(JourneyUtils.journeyDuration(journey));
    }

    /**
     * offset is the 0-based index into legs, not the list position. The row is filled in this
     * order: real-time labels, station names and seating data, platforms, and finally styling.
     * Both stations come from StationLruCache by the leg's boarding and alighting codes.
     */
    public final void bindLeg(LegViewHolder holder, final int offset) {
        Leg leg = legs.get(offset);

        Station departureStation = StationLruCache.getInstance().getStationByCode(leg.getBoardingStationCrs(), context);
        Station arrivalStation = StationLruCache.getInstance().getStationByCode(leg.getAlightingStationCrs(), context);

        Timetable scheduledTimetable = leg.getScheduledTimetable();

        // The listener returns true, so it consumes the touch and the view gets no normal click
        // handling. Only the touch release starts the browser activity.
        holder.moreInfoLink.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // On user touching More Info link
              if (event.getAction() == MotionEvent.ACTION_UP) {
                  // A view intent on the parsed web address lets the system choose an app to open
                  // the page.
                  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trainoperator.example/travel-information/live-travel-information/usual-seat-availability"));
                  JourneyResultSeatingDetailLegsAdapter.this.context.startActivity(browserIntent);
              }

            return true;
          }
        });



        // Classifications that make the times meaningless put the same status text in both the
        // departure and arrival real-time labels and skip the time binding; all others go through
        // bindDeparture and bindArrival. Example: a CANCELLED leg shows the cancelled string in
        // both labels.
        switch (leg.getRealTimeClassification()) {
            case CANCELLED:
                setResourceText(holder.fromRealTime, R.string.cancelled);
                setResourceText(holder.toRealTime, R.string.cancelled);
                break;
            case BROKEN:
                setResourceText(holder.fromRealTime, R.string.broken);
                setResourceText(holder.toRealTime, R.string.broken);
                break;
            case BROKEN_UNREPAIRABLE:
                setResourceText(holder.fromRealTime, R.string.broken_unrepairable);
                setResourceText(holder.toRealTime, R.string.broken_unrepairable);
                break;
            case MISSED_CONNECTION:
                setResourceText(holder.fromRealTime, R.string.missed_connection);
                setResourceText(holder.toRealTime, R.string.missed_connection);
                break;

            case SERIOUSLY_DISRUPTED_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.severe_delays);
                setResourceText(holder.toRealTime, R.string.severe_delays);
                break;
            case LEG_DELAYED_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.delayed);
                setResourceText(holder.toRealTime, R.string.delayed);
                break;
            case DELAYED_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.delayed);
                setResourceText(holder.toRealTime, R.string.delayed);
                break;
            case ON_TIME_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.delayed);
                setResourceText(holder.toRealTime, R.string.delayed);
                break;

            default:
                bindDeparture(leg, holder);
                bindArrival(leg, holder);
                break;
        }



        holder.fromName.setText(departureStation.getName());

        // The seating indicator is reset to the no-data state and the coach count is hidden before
        // matching. A recycled row therefore shows these defaults when no service matches, not
        // values left over from another leg.
        updateSeatingIndicator(-1, holder.seatingIcon, holder.seatingText);

        holder.coachCountText.setVisibility(View.GONE);

        // Services are scanned in order, and the first one is used whose journey id equals this
        // journey's id as a string and whose leg id equals offset + 1. The break stops the scan,
        // so later duplicates are ignored. Example: offset 1 on journey 42 needs journeyId "42"
        // and legId "2". Services missing either id are skipped.
        if (this.services != null){
            for (Service service : this.services) {
                if (service.getJourneyId() != null && service.getLegId() != null)
                {
                    if (service.getJourneyId().equals(String.valueOf(journey.getId())) && service.getLegId().equals(String.valueOf(offset + 1))){

                        updateSeatingIndicator(service.getAvgLoading(),holder.seatingIcon, holder.seatingText);

                        // A length of 0 keeps the coach count hidden; a length of 8 shows "8
                        // Coaches" and makes the coach block visible.
                        if (service.getLength() != 0){
                            holder.coachDataBlock.setVisibility(View.VISIBLE);
                            holder.coachCountText.setText(service.getLength() + " Coaches");
                            holder.coachCountText.setVisibility(View.VISIBLE);
                        }
                        // The toilet block is shown and filled only when the matched service lists
                        // coaches; otherwise it is hidden so no toilet data is shown for this leg.
                        if (service.getCoaches() != null && service.getCoaches().size() > 0)
                        {
                            holder.toiletInformationBlock.setVisibility(View.VISIBLE);
                            bindToiletStatus(holder.toiletInformationBlock,holder.toiletIcon, holder.toiletsText, service.getCoaches());
                        }
                        else {
                            holder.toiletInformationBlock.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }


        // A known origin platform is formatted with platformFormat; otherwise a leg that is not
        // underground shows the TBC text and an underground leg shows the underground text.
        if (leg.getOriginPlatform() != null) {
            holder.fromPlatform.setText(String.format(platformFormat, leg.getOriginPlatform()));
            holder.fromPlatform.setVisibility(View.VISIBLE);
        } else {
            if (leg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(leg.getOriginPlatform())) {
                holder.fromPlatform.setText(platformTbc);
                holder.fromPlatform.setVisibility(View.VISIBLE);
            } else if (TravelMode.UNDERGROUND == leg.getTravelMode()) {
                holder.fromPlatform.setText(platformUnderground);
                holder.fromPlatform.setVisibility(View.VISIBLE);
            } else {
                holder.fromPlatform.setVisibility(View.INVISIBLE);
            }

        }

        // Runs after the platform branch, so a replacement bus always overrides the platform text
        // set above and shows it in the disruption colour.
        if (TravelMode.REPLACEMENT_BUS == leg.getTravelMode()) {
            holder.fromPlatform.setVisibility(View.VISIBLE);
            holder.fromPlatform.setText(platformReplacementBus);
            holder.fromPlatform.setTextColor(disruptionTextColor);
        }

        holder.fromScheduledTime.setText(scheduledTimetable.getDepartureString());
        holder.toName.setText(arrivalStation.getName());
        // These blocks are made visible for every leg before the platform checks below, which hide
        // them for some legs; a reused row that was hidden for an earlier leg therefore becomes
        // visible again.
        holder.moreInfoLink.setVisibility(View.VISIBLE);
        holder.seatsInformation.setVisibility(View.VISIBLE);
        holder.seatingTextBlock.setVisibility(View.VISIBLE);
        // The arrival platform follows the same rules as the origin. An underground leg with no
        // destination platform also hides the more-info link and every seating and coach block.
        if (leg.getDestinationPlatform() != null) {
            holder.toPlatform.setText(String.format(platformFormat, leg.getDestinationPlatform()));
            holder.toPlatform.setVisibility(View.VISIBLE);
        } else {
            if (leg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(leg.getDestinationPlatform())) {
                holder.toPlatform.setText(platformTbc);
                holder.toPlatform.setVisibility(View.VISIBLE);
            } else if (TravelMode.UNDERGROUND == leg.getTravelMode()) {
                holder.toPlatform.setText(platformUnderground);
                holder.toPlatform.setVisibility(View.VISIBLE);


                holder.moreInfoLink.setVisibility(View.GONE);
                holder.seatsInformation.setVisibility(View.GONE);

                holder.coachDataBlock.setVisibility(View.GONE);

                holder.seatingTextBlock.setVisibility(View.GONE);

            } else {
                holder.toPlatform.setVisibility(View.INVISIBLE);



                holder.moreInfoLink.setVisibility(View.GONE);
                holder.seatsInformation.setVisibility(View.GONE);


            }


        }

        holder.toScheduledTime.setText(scheduledTimetable.getArrivalString());

        // Styling runs after all text is set and uses offset to mark the first and last legs of
        // the journey.
        applyLegStyling(holder, leg.getTravelMode(), offset);
    }



    public final void bindArrival(Leg leg, LegViewHolder holder) {
        // Expected time is shown only when a real-time arrival exists, is positive, and differs as
        // text from the scheduled one. Otherwise the label is hidden and left to
        // bindDisruptionStatus, which may set both the departure and arrival labels.
        if (leg.getRealTimeTimetable() != null
                && leg.getRealTimeTimetable().getArrival() > 0
                && !leg.getRealTimeTimetable()
                .getArrivalString()
                .equals(leg.getScheduledTimetable().getArrivalString())) {
            // Example: scheduled "10:15" and real-time "10:22" show the expected format filled
            // with "10:22"; a real-time string of "10:15" hides the label instead.
            holder.toRealTime.setText(String.format(expectedFormat, leg.getRealTimeTimetable().getArrivalString()));
            holder.toRealTime.setVisibility(View.VISIBLE);
        } else {
            holder.toRealTime.setVisibility(View.GONE);
            bindDisruptionStatus(leg, holder);
        }
    }

    /**
     * Replacement buses use the scheduled bus icon. Both circles start as change markers and
     * switch to start/end markers at the ends of the journey. A single leg gets bold names and
     * times plus both markers, the first of several legs gets them only at its departure, and the
     * last leg only at its arrival.
     */
    public final void applyLegStyling(LegViewHolder holder, TravelMode mode, int offset) {
        if (mode == TravelMode.REPLACEMENT_BUS) {
            holder.typeIcon.setBackgroundResource(TravelMode.SCHEDULED_BUS.iconid);
        } else {
            holder.typeIcon.setBackgroundResource(mode.iconid);
        }
        holder.fromStartCircle.setBackgroundResource(R.drawable.img_journey_change);
        holder.fromEndCircle.setBackgroundResource(R.drawable.img_journey_change);

        if (offset == 0 && legs.size() == 1) {
            holder.fromName.setTypeface(null, Typeface.BOLD);
            holder.fromScheduledTime.setTypeface(null, Typeface.BOLD);
            holder.toName.setTypeface(null, Typeface.BOLD);
            holder.toScheduledTime.setTypeface(null, Typeface.BOLD);
            holder.fromStartCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
            holder.fromEndCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
        } else if (offset == 0 && legs.size() > 1) {
            holder.fromName.setTypeface(null, Typeface.BOLD);
            holder.fromScheduledTime.setTypeface(null, Typeface.BOLD);
            holder.fromStartCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
        } else if (offset > 0 && offset == legs.size() - 1) {
            holder.toName.setTypeface(null, Typeface.BOLD);
            holder.toScheduledTime.setTypeface(null, Typeface.BOLD);
            holder.fromEndCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
        }
    }



    /**
     * The departure counterpart of bindArrival: the expected departure is shown only when the
     * real-time departure is positive and its text differs from the scheduled one. Otherwise the
     * label is hidden and bindDisruptionStatus may fill both labels.
     */
    public final void bindDeparture(Leg leg, LegViewHolder holder) {
        if (leg.getRealTimeTimetable() != null
                && leg.getRealTimeTimetable().getDeparture() > 0
                && !leg.getRealTimeTimetable()
                .getDepartureString()
                .equals(leg.getScheduledTimetable().getDepartureString())) {
            holder.fromRealTime.setText(String.format(expectedFormat, leg.getRealTimeTimetable().getDepartureString()));
            holder.fromRealTime.setVisibility(View.VISIBLE);
        } else {
            holder.fromRealTime.setVisibility(View.GONE);
            bindDisruptionStatus(leg, holder);
        }
    }

    /**
     * Sets the text from a string resource and makes the view visible, undoing a GONE left on the
     * same or a reused row by bindDeparture or bindArrival.
     */
    public final void setResourceText(TextView textView, int resourceId) {
        textView.setText(context.getString(resourceId));
        textView.setVisibility(View.VISIBLE);
    }


    /**
     * Writes the same status to both real-time labels for the four indeterminate classifications;
     * ON_TIME_INDETERMINATE shows the delayed string too. Any other classification leaves both
     * labels as they are.
     */
    public final void bindDisruptionStatus(Leg leg, LegViewHolder holder) {

        switch (leg.getRealTimeClassification()) {
            case SERIOUSLY_DISRUPTED_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.severe_delays);
                setResourceText(holder.toRealTime, R.string.severe_delays);
                break;
            case LEG_DELAYED_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.delayed);
                setResourceText(holder.toRealTime, R.string.delayed);
                break;
            case DELAYED_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.delayed);
                setResourceText(holder.toRealTime, R.string.delayed);
                break;
            case ON_TIME_INDETERMINATE:
                setResourceText(holder.fromRealTime, R.string.delayed);
                setResourceText(holder.toRealTime, R.string.delayed);
                break;

            default:
                // Do nothing
                break;
        }
    }
    /**
     * Holds the disruption text view of the bulletin row, found once when the row is inflated.
     */
    public static class JourneyDisruptionViewHolder {
        public TextView disruptionText;

        public JourneyDisruptionViewHolder(View view) {
            this.disruptionText = view.findViewById(R.id.disruption);
        }

    }

    /**
     * Holds the duration text view of the summary row.
     */
    public final class LegSummaryViewHolder {
        public TextView durationText;

        public LegSummaryViewHolder(View view) {
            this.durationText = view.findViewById(R.id.leg_view_summary_duration);
        }
    }

    /**
     * Caches every child view of a leg row once at inflation, so rebinding a reused row needs no
     * lookups by id.
     */
    public static class LegViewHolder {

        public TextView fromName;
        public TextView fromPlatform;
        public TextView fromScheduledTime;
        public TextView fromRealTime;
        public TextView moreInfoLink;

        public LinearLayout seatsInformation;

        public ImageView seatingIcon;
        public LinearLayout seatingTextBlock;
        public TextViewWithFont seatingText;

        public LinearLayout coachDataBlock;
        public TextViewWithFont coachCountText;

        public LinearLayout toiletInformationBlock;
        public ImageView toiletIcon;
        public TextViewWithFont toiletsText;

        public TextView toName;
        public TextView toPlatform;
        public TextView toScheduledTime;
        public TextView toRealTime;

        public View fromStartCircle;
        public View fromEndCircle;
        public View typeIcon;

        public LegViewHolder(View view) {
            // The departure and arrival halves are composite StationListViewDetail views; their
            // name, platform, scheduled-time and real-time text views come from its getters rather
            // than being found by id.
            StationListViewDetail stationListViewDetailFrom = view.findViewById(R.id.leg_from);
            fromName = stationListViewDetailFrom.getName();
            fromPlatform = stationListViewDetailFrom.getPlatform();
            fromScheduledTime = stationListViewDetailFrom.getScheduledTime();
            fromRealTime = stationListViewDetailFrom.getRealTime();

            moreInfoLink  = view.findViewById(R.id.more_info_link);
            seatsInformation = view.findViewById(R.id.seats_information);

            seatingIcon  = view.findViewById(R.id.leg_seating_icon);
            seatingTextBlock = view.findViewById(R.id.leg_seating_text_block);
            seatingText = view.findViewById(R.id.leg_seating_text);

            coachDataBlock = view.findViewById(R.id.leg_coach_data);
            coachCountText = view.findViewById(R.id.leg_coach_data_number_of_coaches);

            toiletInformationBlock = view.findViewById(R.id.toilet_information_block);
            toiletIcon = view.findViewById(R.id.toilet_icon);
            toiletsText = view.findViewById(R.id.leg_coach_data_toilets);

            StationListViewDetail stationListViewDetailTo = view.findViewById(R.id.leg_to);
            toName = stationListViewDetailTo.getName();
            toPlatform = stationListViewDetailTo.getPlatform();
            toScheduledTime = stationListViewDetailTo.getScheduledTime();
            toRealTime = stationListViewDetailTo.getRealTime();

            fromStartCircle = view.findViewById(R.id.leg_from_to_start_circle);
            fromEndCircle = view.findViewById(R.id.leg_from_to_end_circle);

            typeIcon = view.findViewById(R.id.leg_from_to_type_icon);
        }
    }

}
