/*
 * Base fragment that loads one station through a StationInfoHelper. onCreate takes the CRS code
 * from the helper and sets up the journey provider. onActivityCreated starts the loader, and the
 * first cursor row it delivers becomes station. onDestroy stops the loader and drops the helper,
 * so no helper method may be called afterwards.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;

public class BaseStationInfoFragment extends BaseFragment
        implements JourneyProviderListener {

    /**
     * Created with this fragment as its owner; it supplies the CRS code, the loader and the tag,
     * and reads stations from cursors.
     */
    public StationInfoHelper<BaseStationInfoFragment> helper = new StationInfoHelper<>(this);

    public String             crs;
    public Station station;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        // Only row 0 of the delivered cursor is read; any further rows are ignored.
        station = helper.readStation(cursor, 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Do nothing.
    }

    @Override
    public String generateTag() {
        // The tag comes from the helper. Fragment managers that use generateTag() as a back-stack
        // name therefore see the helper's value.
        return helper.generateTag();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helper.startLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crs = helper.getCrsCode();
        helper.setUpJourneyProvider();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.stopLoader();
        // Cleared only after stopLoader, since that call still needs the helper.
        helper = null;
    }
}
