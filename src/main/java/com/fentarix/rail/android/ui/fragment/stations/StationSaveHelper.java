/*
 * Tracks whether one station, identified by its crs code, is saved, and reflects that state in the
 * host fragment and its options menu. The constructor builds a provider query for that station's
 * saved row. start() begins loading, and onLoadFinished turns the result into setSaved, which
 * notifies the fragment and invalidates the menu so updateMenu runs again. Menu taps either remove
 * the station through the async query handler or open a dialog whose listener saves it.
 * createOptionsMenu must run before updateMenu, because updateMenu uses the menu items it stores.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$SavedStationsEvent;
import com.fentarix.rail.android.app.analytics.Analytics$StationInfoEvent;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.dialog.SaveStationDialogFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.thameslinkgreatnorthern.ontrack.R;

/** Helper that controls this station's save status and the matching options menu items. */
public class StationSaveHelper<F extends Fragment & StationSaveHelper.SavedStation>
        implements JourneyProviderListener {

    /**
     * Implemented by the host fragment, which the type bound F requires, so the helper can push
     * each saved-state change back to it.
     */
    public interface SavedStation {

        void setStationSaved(String crs, boolean saved);
    }

    public final F fragment;

    public final String crs;

    public final SaveStationAsyncQueryHandler queryHandler;

    public final JourneyQuery query;

    public final JourneyProviderManager providerManager;

    public SaveStationDialogFragment saveDialog;

    public MenuItem savedMenuItem;

    public MenuItem unsavedMenuItem;

    /**
     * Starts false, so a first load that finds no saved row leaves the state unchanged and
     * triggers no fragment callback or menu refresh.
     */
    public volatile boolean saved = false;

    public StationSaveHelper(F fragment, String crs) {
        this.fragment = fragment;
        this.crs = crs;
        // The URI has the crs appended and the selection keeps only rows whose saved_timestamp is
        // nonzero, so a row comes back only when this station is stored as saved.
        final JourneyQueryBuilder queryBuilder = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.Stations.crsUri))
                .setUri(JourneyContract.Stations.crsUri.buildUpon().appendPath(crs).build())
                .addColumn("_id")
                .addColumn("crs")
                .addColumn("name")
                .addColumn("alias")
                .addSelection("saved_timestamp != 0")

                .setSortOrder("position ASC");

        query = queryBuilder.build();

        // The provider manager reports loaded cursors back to this helper through onLoadFinished.
        providerManager = new JourneyProviderManager(fragment.getActivity(), fragment, query, this);
        queryHandler =
                new SaveStationAsyncQueryHandler(    fragment.getActivity(), fragment.getActivity().getContentResolver());

    }

    public void start() {
        fragment.setHasOptionsMenu(true);
        providerManager.startLoading();
        // After the fragment is recreated, a dialog shown earlier can still sit in the child
        // fragment manager, so its listener is reattached here; otherwise a save from that dialog
        // would go nowhere.
        saveDialog =
                (SaveStationDialogFragment)
                        fragment.getChildFragmentManager().findFragmentByTag(SaveStationDialogFragment.TAG);
        if (saveDialog != null) {
            saveDialog.setListener(dialogListener);
        }
    }

    public void stop() {
        providerManager.destroyLoaders();
    }

    /**
     * Records the analytics event and then saves this helper's crs with the name and icon chosen
     * in the dialog.
     */
    public final SaveStationDialogListener dialogListener =
            new SaveStationDialogListener() {
                @Override
                public void onSaveStation(String name, StationIcon icon) {
                    Analytics$SavedStationsEvent.trackSavedStations("SaveStationFromStationInfo");
                    queryHandler.save(StationSaveHelper.this.crs, name, icon);
                }
            };

    /**
     * Acts only on a real change; for example, if saved is already true and true arrives again,
     * the fragment is not called and the menu is not invalidated.
     */
    public final void setSaved(boolean saved) {
        if (this.saved != saved) {
            this.saved = saved;
            ((SavedStation) fragment).setStationSaved(crs, saved);
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onLoadFinished(
            Loader<Cursor> loader, Cursor data, JourneyQuery journeyQuery) {
        // The first row decides the state. If crs is "KGX" and the first row's crs is "KGX", the
        // result is saved; an empty cursor means not saved.
        if (data.moveToFirst()) {
            String station = data.getString(data.getColumnIndex("crs"));
            setSaved(crs.equals(station));
        } else {
            setSaved(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Stores both menu items for updateMenu, which therefore depends on this running first.
     */
    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.saved_station, menu);
        unsavedMenuItem = menu.findItem(R.id.menu_saved_station_unsaved);
        savedMenuItem = menu.findItem(R.id.menu_saved_station_saved);
    }

    /**
     * Returns true only for the two save-related items, so the fragment can pass any other item on
     * to its default handling.
     */
    public boolean handleMenuItem(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_saved_station_saved:
                // Tapping the saved item removes the station; the new state is not set here but
                // comes from onLoadFinished.
                queryHandler.remove(crs);
                return true;
            case R.id.menu_saved_station_unsaved:
                Analytics$StationInfoEvent.trackStationInfo("OpenSaveStationFromStationInfo");
                // A fresh dialog replaces the stored one, and the listener is set before show so a
                // save from it reaches this helper.
                saveDialog = SaveStationDialogFragment.newInstance(crs);

                saveDialog.setListener(dialogListener);
                saveDialog.show(
                        fragment.getChildFragmentManager(),
                        SaveStationDialogFragment.TAG);
                return true;
        }
        return false;
    }

    /**
     * Exactly one of the two items is visible: the saved item when saved is true, the unsaved item
     * otherwise.
     */
    public void updateMenu(Menu menu) {
        savedMenuItem.setVisible(saved);
        unsavedMenuItem.setVisible(!saved);
    }
}
