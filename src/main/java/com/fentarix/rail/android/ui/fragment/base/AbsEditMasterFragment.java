/*
 * Base for list fragments whose rows are loaded by a journey query into a drag-sort cursor
 * adapter. onCreate builds the loading manager from the subclass's query and the adapter from
 * createAdapter, and onViewCreated attaches that adapter to the list. onActivityCreated starts
 * loading, and onLoadFinished keeps the new cursor, swaps it into the adapter and shows the list.
 * Subclasses supply the adapter, the query and the action behind the add menu item.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.thameslinkgreatnorthern.ontrack.R;

public abstract class AbsEditMasterFragment extends BaseListFragment implements JourneyProviderListener {

	public JourneyProviderManager journeyManager;

	public DragSortCursorAdapter adapter;

	public Cursor cursor;

	public AbsEditMasterFragment() {
		super();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Takes the cursor out of the adapter when the loader resets. The cursor field is not
		// cleared here, so getCursor still returns the last loaded cursor.
		adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
		this.cursor = cursor;
		adapter.swapCursor(cursor);
		// The list is shown only after the adapter has data.
		setListShown(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		journeyManager.startLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Built in onCreate so it exists before onActivityCreated calls startLoading, and so the
		// adapter exists before onViewCreated attaches it.
		journeyManager = new JourneyProviderManager(getActivity(), this, createQuery(), this);
		adapter = createAdapter();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.edit_master_fragment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_add:
				onAddClicked();
				break;
		}
		// The add item is still passed on to super, and the return value always comes from super.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(adapter);
	}

	public abstract DragSortCursorAdapter createAdapter();

	public abstract JourneyQuery createQuery();

	public abstract void onAddClicked();

	/**
	 * The list of the draggable layout the subclasses inflate.
	 */
	public DragSortListView getDragSortListView() {
		// The cast fails unless the subclass's layout uses a DragSortListView as its list.
		return (DragSortListView) getListView();
	}

	public Cursor getCursor() {
		return cursor;
	}
}
