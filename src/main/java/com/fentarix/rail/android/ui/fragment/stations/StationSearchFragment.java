/*
 * Searches stations by name as the user types and shows up to twenty matches. A text watcher turns
 * each edit into searchQuery and reloads, and createQuery rebuilds the search URI from that text.
 * updateEmptyText then picks the empty-list message from the typed text and the result count.
 * searchQuery survives recreation through the saved state and is written back into the field
 * before the watcher is attached. Keyboard focus follows the fragment's visibility: it is
 * requested after layout when the fragment becomes visible and cleared on pause.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyQueryDecorator;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.thameslinkgreatnorthern.ontrack.R;

public class StationSearchFragment extends StationListFragment {

    /**
     * Assigned by the view injector from the layout, and used throughout without a null check once
     * the view exists.
     */
    public EditText mSearchView;

    /** The search query. */
    public String searchQuery;

    /**
     * Empty text is replaced by "*". Only text that passes matchesNamePattern is stored and
     * reloaded; other text leaves the previous searchQuery and the previous results in place.
     */
    public final TextWatcher searchWatcher =
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {

                    if (mSearchView != null && mSearchView.getEditableText() != null) {
                        String query = String.valueOf(mSearchView.getEditableText());

                        query = TextUtils.isEmpty(query) ? "*" : query;

                        if (JourneyContract.Stations.matchesNamePattern(query)) {
                            searchQuery = query;

                            reloadQuery();
                        }
                    }
                }
            };

    public StationsSearchAdapter searchAdapter;

    /** The query builder. */
    public JourneyQueryBuilder queryBuilder;

    public void onClearButton(View v) {
        mSearchView.setText("");
    }

    /**
     * Returns early without a view or activity. Turning focus on waits for the next layout pass,
     * and turning it off does nothing unless the field currently has focus.
     */
    public final void setKeyboardFocus(boolean on) {
        if (mSearchView == null || getActivity() == null) {
            return;
        }

        if (on) {
            // Focus and show the keyboard once the view has been laid out
            mSearchView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so each call focuses and shows
                            // the keyboard only once, not on every later layout.
                            mSearchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            mSearchView.requestFocus();
                            KeyboardUtils.showKeyboard(getActivity(), mSearchView);
                        }
                    });
        } else {
            if (!mSearchView.hasFocus()) {
                return;
            }

            mSearchView.clearFocus();
            KeyboardUtils.hideKeyboard(getActivity(), mSearchView);
        }
    }

    /**
     * The no-results message appears only when the field holds text and the adapter has zero rows;
     * an empty field or any result keeps the prompt message.
     */
    public void updateEmptyText() {
        if (mSearchView != null
                && mSearchView.getEditableText() != null
                && mSearchView.getEditableText().length() > 0
                && createAdapter().getCount() == 0) {

            setEmptyText(getString(R.string.empty_list_no_search_results));

        } else {
            setEmptyText(getString(R.string.empty_list_no_search));
        }
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery query) {
        super.onLoadFinished(loader, data, query);
        updateEmptyText();
    }

    @Override
    public CharSequence getEmptyText() {
        return getText(R.string.empty_list_no_search);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("query");
        }
        // LIMIT 20 is added inside the sort order string, which caps the results at twenty rows.
        // The URI and selection set here are replaced in createQuery.
        queryBuilder =
                new JourneyQueryBuilder()
                        .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.Stations.stationsUri))
                        .setUri(JourneyContract.Stations.savedUri)
                        .addColumn("_id")
                        .addColumn("crs")
                        .addColumn("name")
                        .addColumn("icon")
                        .addColumn("is_group")

                        .setSortOrder("name COLLATE NOCASE ASC LIMIT 20");

        // queryBuilder is assigned before super.onCreate so that createQuery, which uses it
        // without a null check, finds it ready.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stations_search, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaching the watcher before the view goes away stops later text changes from reloading
        // the query.
        mSearchView.removeTextChangedListener(searchWatcher);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        setKeyboardFocus(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        setKeyboardFocus(getUserVisibleHint());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only nonempty text is saved, so a blank search restores as null and the field is left as
        // inflated.
        if (!TextUtils.isEmpty(searchQuery)) {
            outState.putString("query", searchQuery);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The restored text is set before the watcher is attached, so restoring it does not run a
        // reload through afterTextChanged.
        if (!TextUtils.isEmpty(searchQuery)) {
            mSearchView.setText(searchQuery);
        }
        mSearchView.addTextChangedListener(searchWatcher);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        setKeyboardFocus(isVisibleToUser);
    }

    /**
     * One adapter is created lazily and reused, so updateEmptyText counts the same adapter that
     * shows the rows.
     */
    @Override
    public CursorAdapter createAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new StationsSearchAdapter(getActivity());
        }
        return searchAdapter;
    }

    @Override
    public Drawable getEmptyDrawable() {
        return null;
    }

    @Override
    public JourneyQuery createQuery() {

        // Clearing first keeps selections from piling up across calls, because the builder is
        // shared and createQuery runs on every reload.
        queryBuilder
                .clearSelection()
                .addSelection("crs IS NOT NULL AND crs != ''")
                .setUri(JourneyContract.Stations.searchUri.buildUpon().appendPath(searchQuery).build());

        // The decorator adds the journeyType and pickerClient to the shared builder before
        // building the query.
        return new JourneyQueryDecorator(journeyType, pickerClient, queryBuilder).build();
    }

    @Override
    public StationPickerId getPickerId() {
        return StationPickerId.SEARCH;
    }

    /**
     * Reads columns by their index in queryBuilder, which matches the column order given in
     * onCreate.
     */
    public class StationsSearchAdapter extends CursorAdapter {
        public LayoutInflater inflater;

        public StationsSearchAdapter(Context context) {
            super(context, null, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.element_stations_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView stationTitle = view.findViewById(R.id.station_title);
            stationTitle.setText(cursor.getString(queryBuilder.indexOfColumn("name")));
            setStationIcon(
                    stationTitle,
                    cursor.getString(queryBuilder.indexOfColumn("icon")));
        }
    }
}
