/*
 * Loads one station's row from the local content provider for a station info fragment; the
 * station's CRS code is kept in the fragment arguments. The host calls setUpJourneyProvider first,
 * which builds the query and its column list. It then calls startLoader, and finally stopLoader.
 * readStation relies on that same column list to find cursor columns. The helper is itself the
 * loader listener given to JourneyProviderManager, and it passes each loader callback straight on
 * to its fragment.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.model.nre.Address;
import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragmentHelper;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;

/**
 * FRAGMENT must be both a Fragment and a JourneyProviderListener, so the helper can build the
 * manager around it and forward loader results to it.
 */
public class StationInfoHelper<FRAGMENT extends Fragment & JourneyProviderListener> extends BaseFragmentHelper<FRAGMENT> implements Tagged, JourneyProviderListener {

    public JourneyProviderManager providerManager;
    public JourneyQueryBuilder queryBuilder;
    /**
     * Gates setUpJourneyProvider, startLoader and stopLoader; it is set to true at construction.
     */
    public boolean active;

    public StationInfoHelper(FRAGMENT fragment) {
        super(fragment);
        this.queryBuilder = null;
        this.active=true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.fragment.onLoaderReset(loader);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newData, JourneyQuery query) {
        this.fragment.onLoadFinished(loader, newData, query);
    }

    @Override
    public String generateTag() {
        // The tag is the fragment's simple class name joined to the CRS, as buildTag shows.
        return buildTag(this.fragment, getCrsCode());
    }

    /**
     * Returns null when the cursor cannot reach row i, for example on an empty cursor or when i is
     * past the end. Column positions come from the query builder rather than the cursor, so
     * setUpJourneyProvider must have run first.
     */
    public Station readStation(Cursor cursor, int i) {
        if (!cursor.moveToPosition(i)) {
            return null;
        }
        Station s = new Station();
        s.setCrsCode(cursor.getString(this.queryBuilder.indexOfColumn("crs")));
        s.setName(cursor.getString(this.queryBuilder.indexOfColumn("name")));
        s.setLongitude(cursor.getDouble(this.queryBuilder.indexOfColumn("longitude")));
        s.setLatitude(cursor.getDouble(this.queryBuilder.indexOfColumn("latitude")));
        s.setFacilitiesFromDB(cursor.getString(this.queryBuilder.indexOfColumn("facilities")));
        // The address column is a single string, given to Address as its lines.
        s.setAddress(new Address().setLines(cursor.getString(this.queryBuilder.indexOfColumn("address"))));
        return s;
    }

    public String getCrsCode() {
        // Reads the CRS under the same key that newInstanceWithCrs writes.
        return getArguments().getString("extra_crs_code");
    }

    /**
     * Sets up the {@link com.fentarix.rail.android.ui.fragment.stations.StationInfoHelper#providerManager}
     * if {@link com.fentarix.rail.android.ui.fragment.stations.StationInfoHelper#active}
     */
    public void setUpJourneyProvider() {
        if(active){
            // The loader id comes from LoaderIdGenerator for this station's URI, and the same URI
            // is the query target below.
            this.queryBuilder = new JourneyQueryBuilder().setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.Stations.uriForCrs(getCrsCode())));
            JourneyQuery query = queryBuilder.addColumn("_id")
                    .addColumn("crs")
                    .addColumn("name")
                    .addColumn("alias")
                    .addColumn("longitude")
                    .addColumn("latitude")
                    .addColumn("facilities")
                    .addColumn("address")
                    .setUri(JourneyContract.Stations.uriForCrs(getCrsCode())).build();

            // Passes this helper rather than the fragment as the listener, so results reach the
            // fragment through the forwarding methods above.
            this.providerManager = new JourneyProviderManager(this.fragment.getActivity(), this.fragment, query, this);

        }
    }

    public void startLoader(){
        if(active){
            // Needs the providerManager that setUpJourneyProvider created.
            providerManager.startLoading();
        }
    }

    public void stopLoader(){
        if (active){
            providerManager.destroyLoaders();
        }
    }


    public static <F extends Fragment> F newInstanceWithCrs(Class<F> cls, String crsCode) {
        Bundle args = new Bundle(1);
        // The Bundle is sized for this single entry.
        args.putString("extra_crs_code", crsCode);
        return BaseFragmentHelper.newInstance(cls, args);
    }

    public static String buildTag(Fragment fragement, String str) {
        // Example: a StationInfoMapFragment with CRS XYZ gets the tag StationInfoMapFragment.XYZ.
        return String.format("%s.%s", fragement.getClass().getSimpleName(), str);
    }
}
