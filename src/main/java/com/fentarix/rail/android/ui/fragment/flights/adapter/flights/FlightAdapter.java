/*
 * Turns a list of flights into RecyclerView rows. setFlights sorts the flights by scheduled time,
 * keeps the full list plus a copy without airborne flights, and rebuilds the rows from one of them
 * depending on whether a search filter is set. Rows are an optional pinned flight, a title
 * separator, then the flights, with a date separator at each new day. Each rebuild reaches the
 * view through a DiffUtil diff against the current rows, and each row is created and bound by the
 * delegate registered for its view type.
 */
package com.fentarix.rail.android.ui.fragment.flights.adapter.flights;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.analytics.Analytics$LiveFlightInfoEvent;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.model.flight.FlightQuery;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightDiffCallback;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewType;
import com.fentarix.rail.android.ui.fragment.flights.adapter.FlightViewTypeDelegateAdapter;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class FlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sorted flights without airborne ones; these are shown when no filter is set.
     */
    public List<Flight> filteredFlights;
    /**
     * All sorted flights from the last setFlights; the source for filtering, pin lookup and
     * refiltering.
     */
    public List<Flight> flights;
    /**
     * Rows as currently shown; replaced as a whole on each rebuild so the diff can compare against
     * the previous rows.
     */
    public List<FlightViewType> displayItems;
    public final SparseArrayCompat<FlightViewTypeDelegateAdapter> delegates;
    public final FlightDirection direction;
    public final Resources resources;
    public final FlightViewType separatorItem;
    /**
     * Stored in lower case by setFilter; an empty value means no filter.
     */
    public String filterText = "";

    public FlightAdapter(
            FlightDelegateAdapterFlight.FlightInteractionListener clickListener,
            PinnedFlightDelegateAdapterFlight.PinInteractionListener pinListener,
            Resources resources,
            FlightDirection direction) {

        this.direction = direction;
        this.resources = resources;
        this.separatorItem = new SeparatorFlightViewModel(resources.getString(R.string.flight_list_title));
        displayItems = new ArrayList<>();
        flights = new ArrayList<>();
        filteredFlights = new ArrayList<>();

        // Keyed by the AdapterViewTypes ordinal each row reports, which getItemViewType returns
        // and onCreateViewHolder receives.
        delegates = new SparseArrayCompat<>(3);
        delegates.put(AdapterViewTypes.PINNED_FLIGHT.ordinal(), new PinnedFlightDelegateAdapterFlight(pinListener));
        delegates.put(AdapterViewTypes.SEPARATOR.ordinal(), new SeparatorDelegateAdapterFlight());
        delegates.put(AdapterViewTypes.FLIGHT.ordinal(), new FlightDelegateAdapterFlight(clickListener));
    }

    public void setFlights(List<Flight> flights) {
        if (flights == null) {
            // A null list leaves the current rows unchanged.
            return;
        }

        // Sorted on a copy so the caller's list is left unchanged; flights without a scheduled
        // time sort after all timed flights.
        List<Flight> sortedFlights = new ArrayList<>(flights);
        Collections.sort(sortedFlights, new Comparator<Flight>() {
            @Override
            public int compare(Flight flight0, Flight flight1) {
                if (flight0.getScheduledTime() != null && flight1.getScheduledTime() != null) {
                    return flight0.getScheduledTime().compareTo(flight1.getScheduledTime());
                } else if (flight0.getScheduledTime() != null) {
                    return -1;
                } else if (flight1.getScheduledTime() != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        this.flights = new ArrayList<>(sortedFlights);
        this.filteredFlights = excludeUnavailable(sortedFlights);

        // With a filter, matches come from the full list, so airborne flights can appear in search
        // results; without a filter, airborne flights are left out.
        if (hasFilter()) {
            applyFilter();
        } else {
            displayUnfilteredFlights();
        }
    }

    public void setFilter(String filterText) {
        // Lower-cased here so matchesFilter only has to lower-case the flight fields; the text as
        // typed is what gets logged.
        this.filterText = filterText.toLowerCase();
        logSearch(filterText);
        // Rebuilds from the stored full list with the new filter.
        setFlights(flights);
    }

    public void removePinnedItem() {
        // Only the first row can be the pinned one, so only position 0 is checked.
        if (displayItems.get(0).getViewType() == AdapterViewTypes.PINNED_FLIGHT.ordinal()) {
            displayItems.remove(0);
            // Notified directly rather than through a diff; the next rebuild diffs against the
            // list without this row.
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayItems.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegates.get(getItemViewType(position)).onBindViewHolder(holder,
                displayItems.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public final void buildItems(List<Flight> dataSource) {
        List<FlightViewType> items = new ArrayList<>();
        // The pinned row, when present, goes above the title separator.
        addPinnedItem(items);
        items.add(separatorItem);

        // Looked up once so that every row's pinned flag is computed against the same flight.
        Flight pinnedFlight = getPinnedFlight();
        // Starts at the end of today, so flights later today get no separator.
        Date latestDate = endOfDay(System.currentTimeMillis());

        // A date separator is inserted whenever a flight falls after the current day's end
        for (Flight flight : dataSource) {
            if (flight.getScheduledTime() != null) {
                if (flight.getScheduledTime().after(latestDate)) {
                    // Example: with today's end at 23:59:59 and flights at 22:00 today and at
                    // 08:00 and 09:00 tomorrow, one separator is added, before the 08:00 flight;
                    // latestDate then moves to tomorrow's end, so the 09:00 flight adds none.
                    // Flights with no time never add one.
                    latestDate = endOfDay(flight.getScheduledTime().getTime());
                    items.add(new SeparatorFlightViewModel(resources, latestDate));
                }
            }

            items.add(new FlightFlightViewModel(flight, pinnedFlight));
        }

        dispatchDiff(items);
    }

    public final void dispatchDiff(List<FlightViewType> items) {
        // The diff is computed against the old rows before the field is replaced, then dispatched
        // so RecyclerView receives moves, inserts and changes instead of a full reload.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FlightDiffCallback(displayItems, items));
        displayItems = new ArrayList<>(items);
        diffResult.dispatchUpdatesTo(FlightAdapter.this);
    }

    public final Date endOfDay(long time) {
        // Uses the default time zone and keeps the millisecond part, so 10:15:30.250 becomes
        // 23:59:59.250 on the same day.
        return new DateTime().withMillis(time).withHourOfDay(23)
                .withMinuteOfHour(59).withSecondOfMinute(59).toDate();
    }

    public final void applyFilter() {
        List<Flight> filteredFlights = filterFlights();
        buildItems(filteredFlights);
    }

    public final void displayUnfilteredFlights() {
        buildItems(filteredFlights);
    }

    public final List<Flight> excludeUnavailable(List<Flight> flights) {
        List<Flight> availableFlights = new ArrayList<>();

        for (Flight flight : flights) {
            if (!flight.isAirborne()) {
                availableFlights.add(flight);
            }
        }

        return availableFlights;
    }

    public final void addPinnedItem(List<FlightViewType> items) {
        Flight pinnedFlight = getPinnedFlight();
        // No pinned row is shown while searching.
        if (pinnedFlight != null && !hasFilter()) {
            items.add(new PinnedFlightFlightViewModel(pinnedFlight));
        }
    }

    public final List<Flight> filterFlights() {
        List<Flight> results = new ArrayList<>();

        for (Flight flight : flights) {
            if (matchesFilter(flight)) {
                results.add(flight);
            }
        }

        return results;
    }

    public final boolean hasFilter() {
        String filterText = this.filterText;
        return filterText != null && !filterText.isEmpty();
    }

    public final boolean matchesFilter(Flight flight) {
        return containsIgnoreCase(flight.getOrigin(), filterText) ||
                containsIgnoreCase(flight.getDestination(), filterText) ||
                containsIgnoreCase(flight.getAirline(), filterText);
    }

    public final boolean containsIgnoreCase(String term, String filter) {
        // The filter is already lower case, so only the term is lowered here, and a null field
        // never matches. Example: the filter "lon" matches an origin of "London".
        return term != null && term.toLowerCase().contains(filter);
    }

    public final void logSearch(String query) {
        // Searches are logged only when flights are loaded and the text is non-empty, so clearing
        // the box is not tracked.
        if (!flights.isEmpty() && StringUtils.isNotEmpty(query)) {
            Analytics$LiveFlightInfoEvent.trackSearchFlight(direction, query);
        }
    }

    public final Flight getPinnedFlight() {
        // Read from preferences on every call, so a pin cleared elsewhere stops showing at the
        // next rebuild.
        FlightQuery query =
                PrefsHelper.getPinnedFlightPreferences().getPinnedFlight();

        // Only a pin for this adapter's direction counts, and that flight must still be among the
        // loaded flights; otherwise the result is null.
        if (query != null && query.getDirectionValue() != null &&
                query.getDirectionValue().equals(direction)) {

            return findFlightById(query.getFlightNumber());
        }

        return null;
    }

    public final Flight findFlightById(String flightNumber) {
        for (Flight flight : flights) {
            // The first flight with an equal flight number wins.
            if (flight.getFlightNumber().equals(flightNumber)) {
                return flight;
            }
        }

        return null;
    }
}
