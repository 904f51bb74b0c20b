/*
 * Builds the dashboard editor from the stored widget list and pairs each row with the widget's
 * dashboard name. Each row shows the widget's title in the stored order. Taps flip a row's
 * visibility in place, and the adapter handles drags. Done turns the rows back into a map from
 * dashboard name to row, then writes every known widget's order and visibility through both the
 * plain and the extended preference methods. The names map is the only link between a titled row
 * and the widget it stands for, so it must be filled before any save.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics$DashboardEvent;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.dashboard.flights.PinnedFlightWidgetFragment;
import com.fentarix.rail.android.ui.views.WidgetStatus;
import com.fentarix.rail.android.ui.views.WidgetVisibilitySortAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the dashboard: lists its widgets by title in their order, a tap shows or hides one, the
 * handle drags it to another place, and Done saves the order and visibility.
 */
public class EditDashboardFragment extends BaseFragment {

    /**
     * Built in onCreate, before any view exists, so the list view and saveSettings both work on
     * these same row objects.
     */
    public WidgetVisibilitySortAdapter adapter;

    /** The dashboard's name of the widget each row shows. */
    public final Map<WidgetStatus, String> names = new HashMap<>();

    /**
     * Turning on the options menu here makes onCreateOptionsMenu run, which adds the Done item
     * that leads to saveSettings.
     */
    public static EditDashboardFragment newInstance() {
        EditDashboardFragment fragment = new EditDashboardFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each row's order starts as its index in this list, so the fourth stored widget starts
        // with order 3.
        List<WidgetStatus> rows = new ArrayList<>();
        for (WidgetStatus widget : DashboardFragment.getWidgets(PrefsHelperFactory.getInstance(), true)) {
            // A Twitter card learns its account only once created, so its title comes from the name.
            Fragment card = DashboardFragment.createWidget(widget.getName());
            int title = card instanceof TwitterWidgetFragment
                    ? TwitterAccount.valueOf(widget.getName()).getTitleResId()
                    : ((BaseWidgetFragment) card).getTitleResId();
            // The row's name is the title string shown to the user, not the dashboard name, which
            // is why names keeps the dashboard name separately.
            WidgetStatus row = new WidgetStatus(getString(title), widget.isVisible(), rows.size());
            names.put(row, widget.getName());
            rows.add(row);
        }
        adapter = new WidgetVisibilitySortAdapter(getActivity());
        adapter.setItems(rows);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DragSortListView listView = view.findViewById(R.id.edit_dashboard_list_view);
        // The adapter is also the list's drop listener.
        listView.setAdapter(adapter);
        // The footer is added as not selectable, so tapping it never reaches the click listener
        // below, and row positions still match adapter positions because there is no header.
        listView.addFooterView(LayoutInflater.from(view.getContext()).inflate(R.layout.edit_dashboard_full_info_dark, null), null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The row object is changed in place, so the same object keyed in names and read
                // by saveSettings carries the new visibility.
                WidgetStatus widget = adapter.getItem(position);
                widget.setVisible(!widget.isVisible());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back after returning from another screen.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_dashboard);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            saveSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves each widget's place and visibility, tracks each visibility, and goes back to the
     * dashboard. The base helper saves through the plain methods, the Thameslink one through the
     * extended ones, which also hold the two Twitter cards.
     */
    public final void saveSettings() {
        // Keyed by dashboard name through names. Each of the seven names read below must be among
        // the rows, because their orders and visibilities are used without a check.
        Map<String, WidgetStatus> widgets = new HashMap<>();
        for (WidgetStatus row : adapter.items) {
            // The label passed here is the row's displayed title, and the flag is true when the
            // widget is hidden.
            Analytics$DashboardEvent.trackDashboardVisibility("Edit", row.getName(), !row.isVisible());
            widgets.put(names.get(row), row);
        }
        WidgetStatus common = widgets.get(CommonJourneyWidgetFragment.TAG);
        WidgetStatus saved = widgets.get(SavedStationsWidgetFragment.TAG);
        WidgetStatus tfl = widgets.get(TflWidgetFragment.TAG);
        WidgetStatus rainbow = widgets.get(RainbowWidgetFragment.TAG);
        WidgetStatus pinned = widgets.get(PinnedFlightWidgetFragment.class.getSimpleName());
        WidgetStatus thames = widgets.get(TwitterAccount.THAMES.name());
        WidgetStatus northern = widgets.get(TwitterAccount.NORTHERN.name());
        PrefsHelper prefs = PrefsHelperFactory.getInstance();
        // The single Twitter card is not on the dashboard: it keeps its settings.
        prefs.saveWidgetPositions(common.getOrder(), saved.getOrder(), tfl.getOrder(), rainbow.getOrder(),
                pinned.getOrder(), prefs.getTwitterPosition());
        // The extended call saves the same five orders plus one place for each Twitter account, so
        // both stores agree on the five shared widgets.
        prefs.saveWidgetPositionsExtended(common.getOrder(), saved.getOrder(), tfl.getOrder(), rainbow.getOrder(),
                pinned.getOrder(), thames.getOrder(), northern.getOrder());
        prefs.saveWidgetVisibility(common.isVisible(), saved.isVisible(), tfl.isVisible(), rainbow.isVisible(),
                pinned.isVisible(), prefs.isTwitterWidgetShown());
        prefs.saveWidgetVisibilityExtended(common.isVisible(), saved.isVisible(), tfl.isVisible(), rainbow.isVisible(),
                pinned.isVisible(), thames.isVisible(), northern.isVisible());
        // Leaves the editor at once, after the preferences are written.
        getFragmentManager().popBackStackImmediate();
    }
}
