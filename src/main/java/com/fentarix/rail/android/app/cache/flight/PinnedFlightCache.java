/*
 * Keeps a single pinned flight under a tag by wrapping one FlightCache row. save copies the object
 * and its flight into Realm, loadByTag rebuilds a Flight in a background transaction and reports
 * it to a listener, and deleteByTag removes both rows. replace deletes before saving so that a tag
 * does not end up with several entries.
 */
package com.fentarix.rail.android.app.cache.flight;

import com.fentarix.rail.android.app.cache.AppCache;
import com.fentarix.rail.android.app.cache.CacheLoadResponseListener;
import com.fentarix.rail.android.io.model.flight.Flight;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmObject;

import java.util.concurrent.atomic.AtomicReference;

public class PinnedFlightCache extends RealmObject {
    public String tag;
    public FlightCache flightCache;

    public PinnedFlightCache() {
        // Default constructor
    }

    public PinnedFlightCache(Flight flight) {
        setFlightCache(new FlightCache(flight));
    }

    public void save(String tag) {
        setTag(tag);
        // Uses the default Realm directly, the same database AppCache.getRealm returns, so
        // AppCache.init must already have run.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(PinnedFlightCache.this);
            }
        });
    }

    public RealmAsyncTask loadByTag(final String tag, final CacheLoadResponseListener<Flight> listener) {
        // Stays null when no entry has the tag, so the listener then receives null.
        final AtomicReference<Flight> result = new AtomicReference<>();

        return AppCache.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PinnedFlightCache pinnedFlightCache = realm
                    .where(PinnedFlightCache.class)
                    .equalTo("tag", tag)
                    .findFirst();

                if(pinnedFlightCache != null) {
                    // Converted inside the transaction, while the managed row is still readable.
                    Flight flight = pinnedFlightCache.getFlightCache().toFlight();

                    result.set(flight);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if(listener != null) {
                    listener.onResponse(result.get());
                }
            }
        });
    }

    public void deleteByTag(final String tag) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PinnedFlightCache pinnedFlightCache = realm
                    .where(PinnedFlightCache.class)
                    .equalTo("tag", tag)
                    .findFirst();

                // The linked FlightCache row is deleted first, since removing only the pinned row
                // would leave it behind; the constructor always sets a flight, so one is expected
                // here.
                if(pinnedFlightCache != null) {
                    pinnedFlightCache.getFlightCache().delete();
                    pinnedFlightCache.deleteFromRealm();
                }
            }
        });
    }

    /**
     * Deletes the first matching entry, then saves this one in a separate transaction.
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

    public FlightCache getFlightCache() {
        return flightCache;
    }

    public void setFlightCache(FlightCache flightCache) {
        this.flightCache = flightCache;
    }
}
