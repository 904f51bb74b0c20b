/*
 * Lists every rainbow board route from the journey provider, whatever its visibility, in sequence
 * order. Each route is drawn with its colour and dimmed while hidden. A tap flips a route's
 * highlighted flag in memory only. Save turns every route into one provider update of its
 * visibility column, applies them all as one batch, and closes the screen. The routes field is
 * shared by the loader callback, the adapter, the click listener and saveSettings, and each reload
 * replaces it.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$RainbowBoardEvent;
import com.fentarix.rail.android.io.model.nexusalpha.Route;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user show or hide the rainbow board's routes: a tap toggles a route, save writes the
 * visibility column and leaves the screen.
 */
public class RainbowSettingsFragment extends BaseFragment implements JourneyProviderListener {

    /**
     * Built in onCreate and started in onActivityCreated, so loading always follows the query's
     * construction.
     */
    public JourneyProviderManager providerManager;
    public RouteVisibilityAdapter adapter;
    /**
     * Empty until the first load finishes, so the list starts with no rows and saving before then
     * writes nothing.
     */
    public List<Route> routes = new ArrayList<>();

    public static RainbowSettingsFragment newInstance() {
        RainbowSettingsFragment fragment = new RainbowSettingsFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        // A route counts as shown (highlighted) when its visibility is 1.
        routes = JourneyContract.RainbowBoardRoute.routesFromCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public final void saveSettings() {
        // One update per loaded route, hidden or shown, so saving writes every row's visibility
        // even when nothing changed.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Route route : routes) {
            // The third argument is true for routes that end up hidden.
            Analytics$RainbowBoardEvent.trackRainbowBoardVisibility("Edit", route.getRouteName(), !route.isHighlighted());
            ContentValues values = new ContentValues();
            values.put("_id", route.getRouteId());
            values.put("visibility", route.isHighlighted() ? 1 : 0);
            // Each update targets the table URI with no selection and carries the route's _id
            // among its values.
            operations.add(ContentProviderOperation
                    .newUpdate(JourneyContract.RainbowBoardRoute.rainbowBoardRouteUri)
                    .withValues(values)
                    .build());
        }
        try {
            // Applied as a single batch through the resolver. On a RemoteException or
            // OperationApplicationException the trace is printed and the screen still closes
            // below.
            getActivity().getContentResolver().applyBatch("com.thameslinkgreatnorthern.ontrack.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        providerManager.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the widget's query, this one adds the visibility column and no selection, so
        // hidden routes are listed too.
        JourneyQuery query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.RainbowBoardRoute.rainbowBoardRouteUri))
                .setUri(JourneyContract.RainbowBoardRoute.rainbowBoardRouteUri)
                .addColumn("_id")
                .addColumn("route_name")
                .addColumn("status_name")
                .addColumn("background_color")
                .addColumn("foreground_color")
                .addColumn("visibility")
                .setSortOrder("sequence ASC")
                .build();
        // The fragment is passed both as the owner and as the listener that receives
        // onLoadFinished.
        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
        adapter = new RouteVisibilityAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tfl_settings, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tfl_settings, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_tfl_settings) {
            saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar ab = mAppCompatActivity.getSupportActionBar();
        ab.setTitle(R.string.rainbow_settings_fragment_title);
        // Enables the up arrow on this screen only. The dashboard editor does not set it.
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.tfl_settings_linear_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes routes directly, which matches the adapter, since getCount
                // and getItem read the same list.
                Route route = routes.get(position);
                route.setHighlighted(!route.isHighlighted());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * One row a route: its colour, its name, dimmed while hidden.
     */
    public final class RouteVisibilityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on each call, so a list replaced in onLoadFinished shows after
            // notifyDataSetChanged.
            return routes.size();
        }

        @Override
        public Route getItem(int position) {
            return routes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The provider's route id serves as the stable row id.
            return getItem(position).getRouteId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The move handle is hidden only when a row is inflated, since a recycled row already
            // has it hidden.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tfl_settings, parent, false);
                convertView.findViewById(R.id.move).setVisibility(View.GONE);
            }
            Route route = getItem(position);
            TextView name = convertView.findViewById(R.id.tfl_line_name);
            name.setText(route.getRouteName());
            // Full opacity when shown, 30 percent when hidden.
            name.setAlpha(route.isHighlighted() ? 1f : .3f);
            convertView.findViewById(R.id.tfl_line_color).setBackgroundColor(route.getBackgroundColor());
            return convertView;
        }
    }
}
