/*
 * Loads saved journeys from the journey content provider and turns each row into a
 * CommonJourneyRequest for a listener. startLoading builds a JourneyQuery over the saved-journeys
 * URI and hands it to a JourneyProviderManager, which calls back onLoadFinished with a cursor.
 * pause and resume destroy and restart that manager's loaders. They need startLoading to have run
 * first, because providerManager is null before that. Every request built uses a standard
 * real-time enquiry, any fare class and one adult.
 */
package com.fentarix.rail.android.io.provider;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.StationLruCache;

import java.util.ArrayList;

public class CommonJourneyRequestLoaderHelper implements JourneyProviderListener {
    public Context context;
    public Fragment fragment;
    public CommonJourneyRequestLoaderListener listener;
    public JourneyProviderManager providerManager;
    public JourneyQuery query;

    public CommonJourneyRequestLoaderHelper(Context context, Fragment fragment, CommonJourneyRequestLoaderListener listener) {
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
    }

    public void startLoading() {
        // The loader id comes from LoaderIdGenerator for this URI; rows are sorted by position
        // ascending, then by newest timestamp first.
        query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.SavedJourneys.savedJourneysUri))
                .setUri(JourneyContract.SavedJourneys.savedJourneysUri)
                .addColumn("_id")
                .addColumn("journey_id")
                .addColumn("origin")
                .addColumn("destination")
                .addColumn("via")
                .addColumn("toc")
                .addColumn("direct_trains")
                .setSortOrder("position ASC,timestamp DESC")
                .build();
        providerManager = new JourneyProviderManager(context, fragment, query, this);
        providerManager.startLoading();
    }

    public void pause() {
        providerManager.destroyLoaders();
    }

    public void resume() {
        providerManager.restartLoaders();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        // The indices stay 0 for an empty cursor, which does no harm because the loop below then
        // never runs.
        int idx0 = 0, idx1 = 0, idx2 = 0, idx3 = 0, idx4 = 0, idx5 = 0;
        ArrayList<CommonJourneyRequest> commonJourneyRequests = new ArrayList<>();

        // Rewinding before the loop lets moveToNext start at the first row even if the cursor has
        // already been read or moved.
        cursor.moveToPosition(-1);

        if (cursor.getCount() > 0) {
            // Positions are taken from the helper's own query field, not from the query passed in,
            // so they assume the cursor's columns follow the order they were added in
            // startLoading.
            idx0 = this.query.getColumnIndex("journey_id");
            idx1 = this.query.getColumnIndex("origin");
            idx2 = this.query.getColumnIndex("destination");
            idx3 = this.query.getColumnIndex("via");
            idx4 = this.query.getColumnIndex("toc");
            idx5 = this.query.getColumnIndex("direct_trains");
        }

        while (cursor.moveToNext()) {
            CommonJourneyRequest commonJourney = new CommonJourneyRequest();
            commonJourney.setRealTimeEnquiryType(RealTimeEnquiryType.STANDARD);
            commonJourney.setId(cursor.getString(idx0));
            String origin = cursor.getString(idx1);
            commonJourney.setOriginCrsCode(new CrsCode()
                    .setStationCrs(origin));
            // The alias comes from the station cache lookup by CRS code, so each origin and
            // destination must resolve to a station there.
            commonJourney.setOriginAlias(StationLruCache.getInstance()
                    .getStationByCode(origin, context).getAlias());
            String destination = cursor.getString(idx2);
            commonJourney.setDestinationCrsCode(new CrsCode()
                    .setStationCrs(destination));
            commonJourney.setDestinationAlias(StationLruCache.getInstance()
                    .getStationByCode(destination, context).getAlias());
            String via = cursor.getString(idx3);
            // A null via or toc column leaves that field unset; a present toc becomes an operator
            // in SHOW mode.
            if (via != null) {
                commonJourney.setVia(new CrsCode().setStationCrs(via));
            }
            String toc = cursor.getString(idx4);
            if (toc != null) {
                Operator operator = new Operator();
                operator.setCode(toc);
                operator.setMode(Operator.Mode.SHOW);
                commonJourney.setOperator(operator);
            }
            FareRequestDetails frd = new FareRequestDetails()
                    .setFareClass(FareClass.ANY);
            commonJourney.setFareRequestDetails(frd.setAdultCount(1));
            // Only the stored value 1 means direct trains; 0 or any other number gives false.
            commonJourney.setDirectTrains(cursor.getInt(idx5) == 1);
            commonJourneyRequests.add(commonJourney);
        }

        // The listener receives an empty list when there are no saved journeys.
        listener.onJourneysLoaded(commonJourneyRequests);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
