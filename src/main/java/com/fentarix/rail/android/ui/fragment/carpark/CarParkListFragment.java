/*
 * Lists car parks that are free or can be paid for, read through a content provider, and opens the
 * payment options for a chosen paid one. onCreate builds a default query and a
 * JourneyProviderManager. Loaded cursors arrive in onLoadFinished and are turned into header and
 * car park rows off the main thread by CursorToCarParkListTask; the result lands in both the
 * carParks field and the adapter. The action bar search view switches the manager between the
 * default query and a name search on every text change. The rows and the search text are saved in
 * the instance state and restored in onCreate.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.io.model.nre.SectionItem;
import com.fentarix.rail.android.io.model.nre.SectionItemImpl;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.PinnedSectionListView;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.thameslinkgreatnorthern.ontrack.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CarParkListFragment extends BaseFragment implements JourneyProviderListener,
            SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    public JourneyProviderManager providerManager;
    public JourneyQuery query;
    public CarParkListAdapter adapter;
    public PinnedSectionListView listView;
    public View emptyView;
    /**
     * The rows on screen, headers included, in the same order as the adapter's; click positions
     * index into this list, and it is saved across recreation.
     */
    public ArrayList<SectionItem> carParks = new ArrayList<>();
    public SearchView searchView;
    /**
     * The current search text; an empty string means the default query is in use.
     */
    public String searchText = "";
    public MenuItem searchMenuItem;

    /**
     * The adapter disables headers and free car parks, so only paid car parks deliver clicks here;
     * the instanceof check still skips anything that is not a CarPark.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            searchView.clearFocus();
            final Object item = carParks.get(position);
            if (item instanceof CarPark) {
                final CarPark carPark = (CarPark) item;
                // Stamping the current time gives this car park a non-zero recent_timestamp, which
                // places it first in the default query's recent-first order on the next load.
                updateRecentTimestamp(carPark);
                // open the payment options for the chosen car park
                getNavigationController().pushFragment(CarParkPayOptionsFragment.newInstance(carPark),
                        null, true);
            }
        }
    };

    public static CarParkListFragment newInstance() {
        // A screen view is recorded each time an instance is created.
        Analytics$View.trackScreenView("CarParking");
        return new CarParkListFragment();
    }

    public final void updateRecentTimestamp(final CarPark carPark) {
        final ContentValues values = new ContentValues();
        values.put("recent_timestamp", System.currentTimeMillis());
        // The provider row is addressed by the car park's name, not its code.
        final Uri uri = JourneyContract.CarPark.uriForId(carPark.getName());
        getActivity().getContentResolver().update(uri, values, null, null);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // results update as the user types, so nothing to do here
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        searchText = query;
        // Non-empty text runs the name search, and empty text goes back to the default query;
        // either way the list scrolls back to the first row.
        if (!query.equals("")) {
            final JourneyQuery searchQuery = buildSearchQuery();
            runQuery(searchQuery);
            listView.setSelection(0);
        } else {
            runQuery(this.query);
            listView.setSelection(0);
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // Closing the search view restores the default list.
        runQuery(query);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the activity exists, using the manager built in onCreate.
        providerManager.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // Rows saved earlier are restored before any load finishes, so onViewCreated can hand
            // them to the adapter at once.
            final ArrayList items = savedInstanceState.getParcelableArrayList("car_parks");
            carParks.addAll(items);
            searchText = savedInstanceState.getString("car_parks_search");
        }

        // The selection keeps car parks that are free, or that are not free and offer at least one
        // of SMS, phone or web payment. Rows come with the highest recent_timestamp first, and the
        // sort string also carries a LIMIT 3 clause. The loader id is derived from carParksUri.
        query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.CarPark.carParksUri))
                .setUri(JourneyContract.CarPark.carParksUri)
                .addColumn ("_id")
                .addColumn ("code")
                .addColumn ("name")
                .addColumn ("pay_by_sms")
                .addColumn ("sms_number")
                .addColumn ("pay_by_phone")
                .addColumn ("phone")
                .addColumn ("pay_by_web")
                .addColumn ("url")
                .addColumn ("url_with_id")
                .addColumn ("free")
                .addColumn ("total_capacity")
                .addColumn ("disabled_total_capacity")
                .addColumn ("recent_timestamp")
                .addSelection(" ((pay_by_sms = 1 OR pay_by_phone = 1 OR pay_by_web = 1) AND free = 0) OR free = 1")
                .setSortOrder("recent_timestamp DESC LIMIT 3")
        .build();

        // Built in onCreate so that it exists before onActivityCreated and onResume use it.
        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
    }

    @Override
    public boolean onBackPressed() {
        // While the search view is expanded, Back clears the text, collapses the search view and
        // consumes the press; otherwise the base class handles it.
        if (isVisible() && !searchView.isIconified()) {
            searchView.setQuery("", false);
            MenuItemCompat.collapseActionView(searchMenuItem);
            searchView.setIconified(true);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.menu_car_park_tickets));
        // Reloads on every resume, so recent timestamps written by updateRecentTimestamp show up
        // when returning to this screen.
        providerManager.restartLoaders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is dropped here, so nothing may call it after onDestroy.
        providerManager.destroyLoaders();
        providerManager = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the rows, headers included, together with the search text, under the keys that
        // onCreate reads back.
        outState.putParcelableArrayList("car_parks", carParks);
        outState.putString("car_parks_search", searchText);
    }

    public JourneyQuery buildSearchQuery() {
        final JourneyQueryBuilder queryBuilder = new JourneyQueryBuilder();
        final String query = " (name LIKE ? OR name LIKE ?)";
        // Two patterns: the text "kin" becomes "kin%", which matches names starting with it, and
        // "% kin%", which matches a later word in the name starting with it. The text goes in as
        // selection arguments, not as part of the SQL.
        final String[] queryArgs = { searchText + "%", "% " + searchText + "%" };

        // Uses the same columns in the same order as the default query, which the conversion task
        // depends on, and the same loader id. It reads from searchUri and sorts by name with
        // COLLATE NOCASE.
        return queryBuilder
            .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.CarPark.carParksUri))
            .setUri(JourneyContract.CarPark.searchUri)
            .addColumn ("_id")
            .addColumn ("code")
            .addColumn ("name")
            .addColumn ("pay_by_sms")
            .addColumn ("sms_number")
            .addColumn ("pay_by_phone")
            .addColumn ("phone")
            .addColumn ("pay_by_web")
            .addColumn ("url")
            .addColumn ("url_with_id")
            .addColumn ("free")
            .addColumn ("total_capacity")
            .addColumn ("disabled_total_capacity")
            .addColumn ("recent_timestamp")
            .addSelection(query, queryArgs)
            .addSelection(" ((pay_by_sms = 1 OR pay_by_phone = 1 OR pay_by_web = 1) AND free = 0) OR free = 1")
            .setSortOrder("name COLLATE NOCASE ASC")
        .build();
    }

    public void runQuery(final JourneyQuery query) {
        // A null query is ignored, leaving the current query loaded.
        if (query != null) {
            providerManager.updateQuery(query);
            providerManager.restartLoaders();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery journeyQuery) {
        // A non-empty cursor is converted in the background, but the list is made visible straight
        // away, before the task finishes; an empty result clears the rows and shows the empty
        // message at once.
        if (data.getCount() > 0) {
            new CursorToCarParkListTask(data, journeyQuery.getUri()).execute();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            carParks.clear();
            adapter.setItems(carParks);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.car_park, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchMenuItem = menu.findItem(R.id.action_search);

        final SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView
                .findViewById(R.id.search_src_text);
        searchTextView.setHintTextColor(getResources().getColor(R.color.hint_color));
        searchTextView.setTextColor(Color.WHITE);
        searchTextView.setHint(R.string.search_car_park);
        try {
            // Uses reflection to set TextView's private cursor drawable field so the search cursor
            // shows white.
            final Field mCursorDrawableRes = TextView.class.getDeclaredField(
                    "mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.white_cursor);
        } catch (Exception ignored) {
            // the default cursor is kept when the field cannot be set
        }
        // Restores a search after recreation: a click on the search button expands the view, the
        // text is set without submitting, and the search query is run directly.
        if (searchText != null && !searchText.equals("")) {
            // expand the search view first
            searchView.findViewById(R.id.search_button).performClick();
            searchView.setQuery(searchText, false);
            final JourneyQuery query = buildSearchQuery();
            runQuery(query);
        }
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_park_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.empty_message);
        listView = view.findViewById(android.R.id.list);
        adapter = new CarParkListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        if (!carParks.isEmpty()) {
            adapter.setItems(carParks);
        }
    }

    /**
     * Builds the list rows from a loaded cursor in doInBackground and publishes them on the main
     * thread in onPostExecute. The uri tells apart search results, which get no headers, from
     * default results.
     */
    public final class CursorToCarParkListTask extends AsyncTask<Void, Void, List<SectionItem>> {

        public final Cursor cursor;
        public final Uri uri;

        public CursorToCarParkListTask(final Cursor cursor, final Uri uri) {
            this.cursor = cursor;
            this.uri = uri;
        }

        @Override
        public List<SectionItem> doInBackground(Void... params) {
            final List<SectionItem> returnList = new ArrayList<>();

            if (cursor != null && !cursor.isClosed()) {
                // Indices come from the fragment's default query, not from the cursor; they also
                // fit search cursors only because both queries list the same columns in the same
                // order.
                final int codePosition = query.getColumnIndex("code");
                final int namePosition = query.getColumnIndex("name");
                final int paySmsPosition = query.getColumnIndex("pay_by_sms");
                final int smsNumberPosition = query.getColumnIndex("sms_number");
                final int payByPhonePosition = query.getColumnIndex("pay_by_phone");
                final int phonePosition = query.getColumnIndex("phone");
                final int payByWebPosition = query.getColumnIndex("pay_by_web");
                final int urlPosition = query.getColumnIndex("url");
                final int urlIdPosition = query.getColumnIndex("url_with_id");
                final int freePosition = query.getColumnIndex("free");
                final int totalCapacityPosition = query.getColumnIndex("total_capacity");
                final int disabledTotalCapacityPosition = query.getColumnIndex("disabled_total_capacity");
                final int timestampPosition = query.getColumnIndex("recent_timestamp");

                // first letter of the last alphabetical section header added
                char head = ' ';
                // Makes sure the "recent searches" header is added only once.
                boolean isRecent = false;
                // names already listed under recent searches
                List<String> names = new ArrayList<>();

                // Rewinds to before the first row so the loop starts at row 0, even if the cursor
                // was moved earlier.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final String carParkName = cursor.getString(namePosition);

                    // section headers are only added when the result is not from a search
                    if (!uri.getLastPathSegment().equals(JourneyContract.CarPark.searchUri.getLastPathSegment())) {
                        // A row counts as recent only when it is among the first three rows, has a
                        // non-zero timestamp and has a name not seen before. For example, with
                        // rows Avon (timestamp set), Bath (timestamp set) and Crewe (timestamp 0),
                        // Avon gets the recent header and Bath joins it, while Crewe falls into
                        // the alphabetical branch.
                        if (names.contains(carParkName) || cursor.getInt(timestampPosition) == 0 || cursor.getPosition() >= 3) {
                            // A letter header is added whenever a row's first character differs
                            // from the last letter header's, so rows grouped by initial give one
                            // header per letter, for example C before Crewe and Croydon.
                            if (carParkName.charAt(0) != head) {
                                returnList.add(new SectionItemImpl(Character.toString(carParkName.charAt(0))));
                                head = carParkName.charAt(0);
                            }
                        } else {
                            names.add(carParkName);
                            if (!isRecent) {
                                returnList.add(new SectionItemImpl(getString(R.string.recent_searches)));
                                isRecent = true;
                            }
                        }
                    }

                    // Each row becomes a CarPark, and integer flags equal to 1 become true.
                    final CarPark carPark = new CarPark();
                    carPark.setCode(cursor.getString(codePosition));
                    carPark.setName(carParkName);
                    carPark.setPayBySms(cursor.getInt(paySmsPosition) == 1);
                    carPark.setSmsNumber(cursor.getString(smsNumberPosition));
                    carPark.setPayByPhone(cursor.getInt(payByPhonePosition) == 1);
                    carPark.setPhone(cursor.getString(phonePosition));
                    carPark.setPayByWeb(cursor.getInt(payByWebPosition) == 1);
                    carPark.setUrl(cursor.getString(urlPosition));
                    carPark.setUrlWithId(cursor.getString(urlIdPosition));
                    carPark.setFree(cursor.getInt(freePosition) == 1);
                    carPark.setTotalCapacity(cursor.getInt(totalCapacityPosition));
                    carPark.setDisabledTotalCapacity(cursor.getInt(disabledTotalCapacityPosition));

                    returnList.add(carPark);
                }
            }

            return returnList;
        }

        @Override
        public void onPostExecute(List<SectionItem> carParks) {
            super.onPostExecute(carParks);
            // The parameter hides the field, so the field is named in full; the fragment's list
            // and the adapter's own copy are both replaced with the new rows.
            CarParkListFragment.this.carParks.clear();
            CarParkListFragment.this.carParks.addAll(carParks);
            adapter.setItems(carParks);
        }
    }
}
