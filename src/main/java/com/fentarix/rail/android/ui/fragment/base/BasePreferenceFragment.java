package com.fentarix.rail.android.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of preference rows built by the subclass into one vertical list, with an optional
 * Done action in the toolbar.
 */
public abstract class BasePreferenceFragment extends BaseFragment {

    public LayoutInflater layoutInflater;

    public LinearLayout itemsLayout;

    /**
     * The rows added with addItemView, in order.
     */
    public final List<View> itemViews = new ArrayList<View>();

    /**
     * Click listener of every row added with addItemView; hands the clicked view to onItemClick.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemClick(view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasDoneButton is read once, here; the Done menu is inflated only when it returns true.
        setHasOptionsMenu(hasDoneButton());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        final View view = inflater.inflate(R.layout.fragment_base_preference, container, false);
        itemsLayout = view.findViewById(R.id.preference_items);
        // A view recreated from the back stack builds its rows again, so the rows of the old view
        // are dropped first.
        itemViews.clear();
        populateItems(itemsLayout);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // itemViews keeps the old rows until the next onCreateView clears it.
        itemsLayout = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            onDoneClick(getView());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a row to the list; clicks on the given views, or on the row itself when none is given,
     * reach onItemClick. The given views take the row's tag, so onItemClick finds the row's
     * holder whichever of them is clicked.
     */
    public final void addItemView(View view, View... clickableViews) {
        // Valid only while the view exists, e.g. from populateItems; itemsLayout is null
        // otherwise.
        itemsLayout.addView(view);
        itemViews.add(view);
        if (clickableViews.length == 0) {
            view.setOnClickListener(itemClickListener);
        }
        for (View clickable : clickableViews) {
            // The tag is copied now, so the row's tag must be set before this call; a later setTag
            // on the row does not reach these views.
            clickable.setTag(view.getTag());
            clickable.setOnClickListener(itemClickListener);
        }
    }

    public final List<View> getItemViews() {
        return itemViews;
    }

    public boolean hasDoneButton() {
        return false;
    }

    /**
     * Called by the toolbar's Done action; subclasses hand their values on and close the screen.
     */
    public void onDoneClick(View view) {
    }

    public void onItemClick(View view) {
    }

    public abstract void populateItems(LinearLayout layoutView);
}
