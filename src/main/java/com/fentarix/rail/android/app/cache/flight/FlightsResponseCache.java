/*
 * Persists one set of flight results under a caller-chosen tag and reads it back asynchronously as
 * an arrival or departure response. populate converts each Flight into a FlightCache row in a
 * RealmList, save copies this unmanaged object and its list into Realm, and loadByTag rebuilds
 * plain Flight objects from the stored rows. Because tags are not unique, replace deletes an
 * existing entry before saving a new one. Realm must be set up through AppCache.init before any of
 * these calls.
 */
package com.fentarix.rail.android.app.cache.flight;

import com.fentarix.rail.android.app.cache.AppCache;
import com.fentarix.rail.android.app.cache.CacheLoadResponseListener;
import com.fentarix.rail.android.io.model.flight.ArrivalFlight;
import com.fentarix.rail.android.io.model.flight.ArrivalFlightsResponse;
import com.fentarix.rail.android.io.model.flight.DepartureFlight;
import com.fentarix.rail.android.io.model.flight.DepartureFlightsResponse;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.util.SerializerUtils;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FlightsResponseCache extends RealmObject {
    /**
     * Lookup key for loadByTag and deleteByTag; it is assigned by save, not by populate.
     */
    public String tag;
    public long updatedAt;
    public String direction;
    public Integer totalCount;
    /**
     * JSON of the response's codes, written by populate only when codes are present.
     */
    public String serializedData;
    public RealmList<FlightCache> flights;

    public FlightsResponseCache() {
        // Default constructor
    }

    public FlightsResponseCache(FlightsResponse<Flight> flightFlightsResponse) {
        populate(flightFlightsResponse);
    }

    /**
     * Overwrites the scalar fields; if the response has no flight list, flights keeps its previous
     * value, which is null for a new object.
     */
    public void populate(FlightsResponse<Flight> cache) {
        setUpdatedAt(cache.getTimestamp());
        setDirection(cache.getDirection().name());
        setTotalCount(cache.getCount());

        if(cache.getCodes() != null) {
            setSerializedData(SerializerUtils.toJson(new ArrayList<>(cache.getCodes())));
        }

        if(cache.getFlights() != null) {
            // A fresh unmanaged RealmList, so the FlightCache rows are copied into the database
            // together with this object on save.
            setFlights(new RealmList<>());

            for(Flight flight : cache.getFlights()) {
                FlightCache flightCache = new FlightCache(flight);

                getFlights().add(flightCache);
            }
        }
    }

    public void save(String tag) {
        setTag(tag);
        // Runs synchronously on the calling thread; copyToRealm stores a managed copy, so this
        // object itself stays unmanaged afterwards.
        AppCache.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(FlightsResponseCache.this);
            }
        });
    }

    /**
     * T is not checked: the caller must pick ArrivalFlight or DepartureFlight to match the stored
     * direction, or a ClassCastException appears later when elements are used. A non-null flights
     * list is required.
     */
    public final <T extends Flight> List<T> toFlightList(FlightsResponseCache responseCache) {
        List<T> flightList = new ArrayList<>(responseCache.getFlights().size());
        for(FlightCache flightCache : responseCache.getFlights()) {
            //noinspection unchecked
            flightList.add((T) flightCache.toFlight());
        }

        return flightList;
    }

    public RealmAsyncTask loadByTag(final String tag, final CacheLoadResponseListener<FlightsResponse<Flight>> listener) {
        // Carries the result from the background transaction to onSuccess; it stays null when no
        // row has the tag.
        final AtomicReference<FlightsResponse> result = new AtomicReference<>();

        return AppCache.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // findFirst returns only one row even if several share the tag.
                FlightsResponseCache flightCache = realm
                    .where(FlightsResponseCache.class)
                    .equalTo("tag", tag)
                    .findFirst();
                if(flightCache != null) {

                    if(FlightDirection.valueOf(flightCache.getDirection()) == FlightDirection.ARRIVAL) {
                        // Built inside the transaction because the managed rows cannot be read
                        // once it ends; the Flight objects are independent copies.
                        List<ArrivalFlight> flights = toFlightList(flightCache);

                        FlightsResponse<ArrivalFlight> response = new ArrivalFlightsResponse(
                            flights, flightCache.getUpdatedAt());
                        response.setCount(flightCache.getTotalCount());

                        result.set(response);
                    } else {
                        List<DepartureFlight> flights = toFlightList(flightCache);

                        FlightsResponse<DepartureFlight> response = new DepartureFlightsResponse(flights,
                            flightCache.getUpdatedAt());
                        response.setCount(flightCache.getTotalCount());

                        result.set(response);
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            // Realm delivers this on the thread that started the async transaction, so the
            // listener can work with that thread's state.
            @Override
            public void onSuccess() {
                if(listener != null) {
                    listener.onResponse(result.get());
                }
            }
        });
    }

    /**
     * Removes only the first entry with this tag, deleting its FlightCache rows explicitly because
     * deleting the parent alone would leave them in the database.
     */
    public void deleteByTag(final String tag) {
        AppCache.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                FlightsResponseCache flightsResponseCache = realm
                    .where(FlightsResponseCache.class)
                    .equalTo("tag", tag)
                    .findFirst();

                if(flightsResponseCache != null) {
                    // Deleting a flight also removes it from the list
                    while(flightsResponseCache.getFlights().size() > 0) {
                        flightsResponseCache.getFlights().get(0).delete();
                    }

                    flightsResponseCache.deleteFromRealm();
                }
            }
        });
    }

    /**
     * Runs as two separate transactions: the delete commits before the new copy is written, so
     * loadByTag then finds this object's data.
     */
    public void replace(String tag) {
        deleteByTag(tag);

        save(tag);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getSerializedData() {
        return serializedData;
    }

    public void setSerializedData(String serializedData) {
        this.serializedData = serializedData;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public RealmList<FlightCache> getFlights() {
        return flights;
    }

    public void setFlights(RealmList<FlightCache> flights) {
        this.flights = flights;
    }
}
