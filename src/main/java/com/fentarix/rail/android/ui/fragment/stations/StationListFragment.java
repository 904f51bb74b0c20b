/*
 * Base for the station picker lists; subclasses supply the adapter, the query and which picker
 * they are. onCreate builds the query and a JourneyProviderManager, onActivityCreated starts
 * loading, and onLoadFinished puts the cursor into the adapter and shows the list. A tap reads the
 * row's CRS and group flag, records it as recent through SaveStationAsyncQueryHandler, and hands a
 * CrsCode to the helper. reloadQuery replaces the query and restarts the loaders.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public abstract class StationListFragment extends BaseListFragment implements JourneyProviderListener, AdapterView.OnItemClickListener {
    public StationsJourneyType journeyType;
    public CursorAdapter adapter;
    public StationPickerClient pickerClient;
    public JourneyProviderManager providerManager;
    public final StationFragmentHelper<StationListFragment> helper;
    public JourneyQuery query;
    public SaveStationAsyncQueryHandler saveHandler;

    public abstract CursorAdapter createAdapter();

    public abstract JourneyQuery createQuery();

    public abstract StationPickerId getPickerId();

    public StationListFragment() {
        this.helper = new StationFragmentHelper<>(this);
    }

    /**
     * A null or empty CRS clears all compound drawables; otherwise the station's primary colour
     * icon goes on the left.
     */
    public static void setStationIcon(TextView view, String crs) {
        if (TextUtils.isEmpty(crs)) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(StationIcon.init(crs).primaryColourIcon, 0, 0, 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // adapter is set only between onViewCreated and onDestroy; changeCursor(null) also closes
        // the old cursor.
        if(adapter != null){
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery journeyQuery) {
        // Ignores loaders other than the current query's, such as results from a query that
        // reloadQuery has replaced.
        if (loader.getId() == this.query.getLoaderId()) {
            this.adapter.changeCursor(cursor);
            // Undoes the setListShown(false) call from onViewCreated.
            setListShown(true);
        }
    }

    @Override
    public String generateTag() {
        return this.helper.generateTag();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.providerManager.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // journeyType and pickerClient are set before createQuery, so a subclass's createQuery can
        // read them.
        this.journeyType = this.helper.getStationsJourneyType();
        this.pickerClient = this.helper.getStationPickerClient();
        this.query = createQuery();
        this.providerManager = new JourneyProviderManager(getActivity(), this, this.query, this);
        this.saveHandler = new SaveStationAsyncQueryHandler(getActivity(), getActivity().getContentResolver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.saveHandler = null;
        this.providerManager = null;
        this.query = null;
        this.adapter = null;
        this.journeyType = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both reads move the same cursor to row position; a null cursor or missing row gives a
        // null CRS, and the tap is ignored.
        String crsCode = readCrsAt(this.adapter.getCursor(), position);
        boolean isGroup = isGroupAt(this.adapter.getCursor(), position);
        if (!TextUtils.isEmpty(crsCode)) {
            // The pick is stored as recent before the helper is told.
            this.saveHandler.updateRecent(crsCode);
            CrsCode code = new CrsCode();
            // A group row sets the group CRS; any other row sets the station CRS.
            if (isGroup) {
                code.setGroupCrs(crsCode);
            } else {
                code.setStationCrs(crsCode);
            }
            this.helper.onStationPicked(code);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = getListView();
        list.setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        list.setOnItemClickListener(this);
        this.adapter = createAdapter();
        setListAdapter(this.adapter);
        // The list stays hidden behind the progress view until the first matching load.
        setListShown(false);
    }

    public final String readCrsAt(Cursor cursor, int i) {
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToPosition(i)) {
            return cursor.getString(cursor.getColumnIndex("crs"));
        }
        return null;
    }

    public final boolean isGroupAt(Cursor cursor, int i) {
        if (cursor == null) {
            return false;
        }
        // Only an is_group value of exactly 1 counts as a group; a missing row gives false.
        return cursor.moveToPosition(i) && cursor.getInt(cursor.getColumnIndex("is_group")) == 1;
    }

    public void reloadQuery() {
        // A null query leaves the last loader running with its old query, and the query field
        // keeps that old query.
        JourneyQuery newQuery = createQuery();
        if (newQuery != null) {
            this.query = newQuery;
            // Both calls are needed: the manager takes the new query, and then the restart reruns
            // the loaders with it.
            this.providerManager.updateQuery(this.query);
            this.providerManager.restartLoaders();
        }
    }
}
