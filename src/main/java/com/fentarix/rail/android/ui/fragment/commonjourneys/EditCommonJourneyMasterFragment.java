/*
 * Lists saved common journeys in a drag-sortable list for editing. onCreate builds the
 * saved-journeys query before calling the parent. The same query object serves createQuery, the
 * adapter's column lookups and journeyAt. Tapping a row rebuilds it as a NewCommonJourney and
 * pushes the flavour-specific detail fragment; the add action first checks the current row count
 * against the maximum.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentarix.rail.android.app.analytics.Analytics$CommonJourneyEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.AbsEditMasterFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.thameslinkgreatnorthern.ontrack.R;

public class EditCommonJourneyMasterFragment extends AbsEditMasterFragment {

    public JourneyQuery journeyQuery;

    public static EditCommonJourneyMasterFragment newInstance() {
        return new EditCommonJourneyMasterFragment();
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.tap_plus_to_add_a_common_station);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_content_draggable, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list is cast to DragSortListView, which relies on list_content_draggable supplying
        // that type, and dragging is turned on so rows can be reordered.
        super.onViewCreated(view, savedInstanceState);
        ((DragSortListView) getListView()).setDragEnabled(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        NewCommonJourney originalJourney = journeyAt(position);

        EditCommonJourneyDetailFragment fragment = EditCommonJourneyDetailFragmentFactory.create(originalJourney);
        getNavigationController().pushFragment(fragment, null, true);
    }

    @Override
    public DragSortCursorAdapter createAdapter() {
        return new EditCommonJourneyMasterFragmentAdapter(getActivity(), journeyQuery);
    }

    @Override
    public JourneyQuery createQuery() {
        return journeyQuery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Uri savedJourneysUri = JourneyContract.SavedJourneys.savedJourneysUri;
        // The loader id is derived from the saved-journeys URI. Rows sort by position ascending,
        // and rows sharing a position fall back to newest timestamp first: of two rows at position
        // 0, the one with the later timestamp is listed first. Timestamp is sorted on without
        // being selected.
        journeyQuery = new JourneyQueryBuilder()
            .setId(LoaderIdGenerator.INSTANCE.getId(savedJourneysUri))
            .setUri(savedJourneysUri)

                .addColumn("_id")

                .addColumn("journey_id")
                .addColumn("origin")
                .addColumn("destination")
                .addColumn("via")
                .addColumn("toc")
                .addColumn("direct_trains")
                .addColumn("position")

            // Sort
            .setSortOrder("position ASC,timestamp DESC")

            // Build!
            .build();

        // Called after journeyQuery is assigned, so createQuery and createAdapter see a non-null
        // query if the parent uses them during onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAddClicked() {
        Cursor cursor = getCursor();
        // With no cursor yet the row count can't be checked, so the add action does nothing.
        if (cursor == null) {
            return;
        } else if (SaveCommonJourneyMaxDialogFragment.checkMaxJourneys(getChildFragmentManager(), cursor.getCount())) {
            Analytics$View.trackScreenView("AddCommonJourney");
            Analytics$CommonJourneyEvent.trackCommonJourney("ShowAddScreen");
            getNavigationController().pushFragment(AddCommonJourneyFragment.newInstance(), null, true);
        }
    }

    /**
     * Needs a loaded cursor and a valid list position. Column indexes come from journeyQuery, so
     * they match the projection built in onCreate; the position column is not copied.
     */
    public final NewCommonJourney journeyAt(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        NewCommonJourney originalJourney = new NewCommonJourney();
        originalJourney.setId(cursor.getString(journeyQuery.getColumnIndex("journey_id")));
        originalJourney.setOriginCrsCode(new CrsCode().setStationCrs(cursor.getString(journeyQuery.getColumnIndex("origin"))));
        originalJourney.setDestinationCrsCode(new CrsCode().setStationCrs(cursor.getString(journeyQuery.getColumnIndex("destination"))));
        // A null via or toc leaves that field unset rather than setting an empty code.
        String via = cursor.getString(journeyQuery.getColumnIndex("via"));
        if (via != null) {
            originalJourney.setViaCrsCode(new CrsCode().setStationCrs(via));
        }
        // Only a stored 1 counts as direct-only; 0 or any other value gives false.
        originalJourney.setDirectTrainsOnly(cursor.getInt(journeyQuery.getColumnIndex("direct_trains")) == 1);
        String toc = cursor.getString(journeyQuery.getColumnIndex("toc"));
        if (toc != null) {
            Operator operator = new Operator();
            operator.setCode(toc);
            originalJourney.setOperator(operator);
        }
        return originalJourney;
    }
}
