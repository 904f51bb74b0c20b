/*
 * A drag-sortable cursor adapter for saved stations: each row shows the alias over the name, can
 * show an icon, and saves its new order after a drag. The constructor reads the column indices
 * from the JourneyQuery once, so the cursor given to the adapter must use that query's projection.
 * After a drop, drop walks the adapter's list of cursor positions and starts one asynchronous
 * position update per row through a handler with no completion logic. newView stores a ViewHolder
 * as each row's tag, and bindView reads it back.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

public class SavedStationsAdapter extends DragSortCursorAdapter {

    public final int nameColumn;

    public final int aliasColumn;

    public final int iconColumn;

    public final boolean showIcons;

    public final LayoutInflater inflater;

    public AsyncQueryHandler queryHandler;

    public final JourneyQuery query;

    public SavedStationsAdapter(Context context, JourneyQuery query, boolean showIcons) {
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
        this.showIcons = showIcons;
        this.nameColumn = query.getColumnIndex("name");
        this.aliasColumn = query.getColumnIndex("alias");
        this.iconColumn = query.getColumnIndex("icon");
        // The anonymous handler overrides nothing, so position updates are fire-and-forget.
        queryHandler = new AsyncQueryHandler(context.getContentResolver()) {
            // Do nothing
        };
        this.query = query;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);

        // Each list index is a displayed position and each element is the cursor row shown there.
        // For example, dragging row 0 to the end of three rows gives [1, 2, 0], so cursor row 1
        // gets position 0, row 2 gets 1 and row 0 gets 2. Every row is rewritten, not only the
        // moved one.
        final ArrayList<Integer> itemIds = getCursorPositions();
        for (int i = 0; i < itemIds.size(); i++) {
            updatePosition(itemIds.get(i), i);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final String title = cursor.getString(nameColumn);
        final String alias = cursor.getString(aliasColumn);
        final String iconName = cursor.getString(iconColumn);
        final StationIcon icon = StationIcon.init(iconName);

        final ViewHolder holder = (ViewHolder) view.getTag();
        // A null or empty alias shows the plain name. The secondary text is also cleared because a
        // recycled row may still hold the previous row's title.
        if (TextUtils.isEmpty(alias)) {
            holder.primaryView.setText(title);
            holder.secondaryView.setVisibility(View.GONE);
            holder.secondaryView.setText(null);
        } else {
            holder.primaryView.setText(alias);
            holder.secondaryView.setText(title);
            holder.secondaryView.setVisibility(View.VISIBLE);
        }

        // showIcons is fixed at construction, so every row takes the same branch.
        if (!showIcons) {
            holder.iconView.setVisibility(View.GONE);
            holder.moveView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setImageResource(icon.primaryColourIcon);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View v = inflater.inflate(R.layout.element_saved_stations_widget_list_item,
                parent, false);
        ViewHolder.create(v);
        return v;
    }

    public final void updatePosition(int cursorPos, int newPosition) {
        // Moves the adapter's own cursor to read that row's CRS; the Station object only carries
        // the CRS and new position into the update.
        getCursor().moveToPosition(cursorPos);
        Station station = new Station();
        station.setCrs(getCursor().getString(query.getColumnIndex("crs")));
        station.setPosition(newPosition);

        ContentValues values = new ContentValues();
        values.put("position", station.getPosition());
        // cursorPos is passed as the token, and each update targets the station's CRS URI with the
        // new position.
        queryHandler.startUpdate(cursorPos, null, JourneyContract.Stations.uriForCrs(station.getCrs()), values, null, null);
    }

    public static class ViewHolder {
        public View divider;

        public TextView primaryView;

        public TextView secondaryView;

        public ImageView iconView;

        public ImageView moveView;

        /**
         * Binding is done through the generated injector, and the holder stores itself as the
         * root's tag. create can therefore drop the reference, because bindView retrieves the
         * holder from the tag.
         */
        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
            root.setTag(this);
        }

        public static void create(View root) {
            new ViewHolder(root);
        }

    }
}
