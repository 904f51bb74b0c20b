/*
 * Lets the user choose which TfL lines are shown and in what order, then writes both choices back
 * to the content provider. onCreate builds a sorted query over line statuses and creates the
 * adapter. Each finished load turns the cursor into a LineStatus list that the fragment and the
 * adapter share. A tap flips a line's isActive and a drag reorders the list and renumbers
 * priorities, both on that one list. The save menu item turns every line into an update operation,
 * applies them as one batch and pops the back stack; nothing is written before that.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$TFLEvent;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.BlockingListView;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.ViewUtils;
import com.mobeta.android.dslv.DragSortListView;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class TflSettingsFragment extends BaseFragment implements JourneyProviderListener {

    public BlockingListView mListView;
    public JourneyProviderManager providerManager;
    public TflLineVisibilityAdapter adapter;
    /**
     * Set by onLoadFinished and shared with the adapter; both the item click listener and
     * saveSettings need it to be loaded.
     */
    public List<LineStatus> lines;

    public static TflSettingsFragment newInstance() {
        TflSettingsFragment fragment = new TflSettingsFragment();
        // The options menu carries the save action that onOptionsItemSelected handles.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        // Each load replaces the list, which discards any toggles or reorderings not yet saved.
        lines = JourneyContract.TflLineStatus.linesFromCursor(cursor);
        adapter.setLines(lines);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public final void saveSettings() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Every line is tracked and updated, whether or not the user changed it.
        for (LineStatus lineStatus : lines) {
            // Track analytics event
            final String lineName = lineStatus.getLine().getName();
            final boolean hidden = !lineStatus.isActive();
            Analytics$TFLEvent.trackTflVisibility("Edit", lineName, hidden);
            // Build values
            ContentValues values = new ContentValues();
            values.put("line_id", lineStatus.getLineId());
            // Visibility is stored as 1 for active and 0 for hidden, and position comes from
            // priority. For example, a hidden line dragged to third place writes visibility 0 and
            // position 2.
            values.put("visibility", lineStatus.isActive() ? 1 : 0);
            values.put("position", lineStatus.getPriority());
            ContentProviderOperation.Builder operation = ContentProviderOperation
                    .newUpdate(JourneyContract.TflLineStatus.tflLineStatusesUri)
                    .withValues(values)
            ;
            operations.add(operation.build());
        }
        // All operations go in one applyBatch against the provider authority; either exception is
        // only printed, and the screen still closes afterwards.
        try {
            getActivity().getContentResolver().applyBatch("com.thameslinkgreatnorthern.ontrack.provider", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Closes this screen synchronously once the batch call has returned.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Init the loader manager
        providerManager.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Build query to load tube lines
        JourneyQuery query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.TflLineStatus.tflLineStatusesUri))
                .setUri(JourneyContract.TflLineStatus.tflLineStatusesUri)
                .addColumn("_id")
                .addColumn("line_id")
                .addColumn("line_name")
                .addColumn("line_status_code")
                .addColumn("is_active")
                .addColumn("visibility")
                .addColumn("position")
                .setSortOrder("position ASC,line_name COLLATE NOCASE ASC")
                .build();
        // Create the provider manager
        providerManager = new JourneyProviderManager(getActivity(), this, query, this);
        // Create the adapter
        adapter = new TflLineVisibilityAdapter(getActivity());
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
        // Only the save action is handled here; every other item goes to the base class.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save_tfl_settings:
                saveSettings();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the activity provides a support action bar to set the title and the up button
        // on.
        ActionBar ab = mAppCompatActivity.getSupportActionBar();
        ab.setTitle(R.string.tfl_settings_fragment_title);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setAdapter(adapter);
        // Drags end in the adapter's drop, which is where the order is rewritten.
        mListView.setDragEnabled(true);
        // The footer is added as not selectable, so item clicks never report its position.
        mListView.addFooterView(
                LayoutInflater
                        .from(view.getContext())
                        .inflate(R.layout.edit_dashboard_full_info_dark, null),
                null, false
        );
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes lines directly. The toggle changes only the in-memory status,
            // redraws the rows, and is written by saveSettings.
            LineStatus lineStatus = lines.get(position);
            lineStatus.setActive(!lineStatus.isActive());
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Caches a row's three child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {

        public final ImageView lineColor;
        public final ImageView moveHandle;
        public final TextView lineName;

        public ViewHolder(View view) {
            this.lineColor = view.findViewById(R.id.tfl_line_color);
            this.moveHandle = view.findViewById(R.id.move);
            this.lineName = view.findViewById(R.id.tfl_line_name);
        }

    }

    /**
     * Displays the shared list and implements DropListener for reordering; item ids are positions,
     * so they shift after a drop.
     */
    public static final class TflLineVisibilityAdapter extends BaseAdapter implements DragSortListView.DropListener {

        /**
         * Starts empty so that getCount returns 0 before the first load.
         */
        public List<LineStatus> lines = new ArrayList<>();

        public final LayoutInflater inflater;

        public TflLineVisibilityAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public LineStatus getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setLines(List<LineStatus> lines) {
            // Keeps the given list itself, so the fragment's edits to its items show after
            // notifyDataSetChanged.
            this.lines = lines;
            notifyDataSetChanged();
        }

        /**
         * Moves one item, then renumbers every priority from 0 in list order. For example, [A0,
         * B1, C2] with drop(0, 2) becomes [B, C] and then [B0, C1, A2].
         */
        @Override
        public void drop(int from, int to) {
            synchronized (lines) {
                int newPosition = 0;
                LineStatus draggedLine = lines.remove(from);
                // Modify the list
                lines.add(to, draggedLine);
                // Update priorities
                for (LineStatus line : lines) {
                    line.setPriority(newPosition++);
                }
                // Update the view
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView and its tagged holder when given. Because rows are recycled, the
            // swatch state, the background and the name alpha are set on every call.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_tfl_settings, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Setup status view
            holder.lineColor.setEnabled(getItem(position).isActive());
            // Setup name view
            holder.lineName.setText(getItem(position).getLine().getName());
            ViewUtils.setBackgroundCompat(
                    holder.lineColor,
                    LineStatus.getBackgroundDrawable(getItem(position).getLine().getName()));

            // Active lines show the name fully opaque and inactive lines at 30% opacity, alongside
            // the disabled colour swatch.
            if (getItem(position).isActive()) {
                ViewCompat.setAlpha(holder.lineName, 1f);
            } else {
                ViewCompat.setAlpha(holder.lineName, .3f);
            }

            holder.moveHandle.setVisibility(View.VISIBLE);
            return convertView;
        }

    }

}
