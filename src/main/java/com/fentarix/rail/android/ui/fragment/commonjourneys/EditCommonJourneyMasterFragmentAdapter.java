/*
 * Adapts saved-journey cursor rows to draggable list rows. Each row shows a header built from
 * origin and destination stations looked up in StationLruCache, using station aliases where set,
 * with the full names as a second line. After a drag, drop writes every row's new list index to
 * its position column through an AsyncQueryHandler, so the stored order follows what the user
 * sees. The cursor starts null and is supplied later.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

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

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.StationLruCache;
import com.mobeta.android.dslv.DragSortCursorAdapter;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

public class EditCommonJourneyMasterFragmentAdapter extends DragSortCursorAdapter {

    public final Context context;
    public final LayoutInflater inflater;

    public final StationLruCache stationCache;

    public final int originColumn;
    public final int destinationColumn;
    public final String headerFormat;
    public JourneyQuery journeyQuery;
    public AsyncQueryHandler queryHandler;


    public EditCommonJourneyMasterFragmentAdapter(Context context, JourneyQuery journeyQuery) {
        super(context, null, 0);
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.stationCache = StationLruCache.getInstance();
        this.journeyQuery = journeyQuery;
        // The origin and destination indexes are cached once from the query; journey_id is looked
        // up on each updatePosition.
        this.originColumn = journeyQuery.getColumnIndex("origin");
        this.destinationColumn = journeyQuery.getColumnIndex("destination");
        this.headerFormat = context.getString(R.string.common_journey_header_format);
        this.queryHandler = new AsyncQueryHandler(context.getContentResolver()) {
        };
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        // getCursorPositions lists cursor indexes in their new display order. Dragging row 0 to 2
        // in a three-row list gives [1, 2, 0], so cursor row 1 gets position 0, row 2 gets 1 and
        // row 0 gets 2. Every row is written, not only the moved one.
        ArrayList<Integer> ids = getCursorPositions();
        for (int i = 0; i < ids.size(); i++) {
            updatePosition(ids.get(i), i);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.include_common_journey_header, parent, false);
        // The holder stores itself as the view's tag, which bindView reads back.
        ViewHolder.create(view);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The station lookups are dereferenced without a null check, so every stored code must
        // resolve to a station.
        Station origin = stationCache.getStationByCode(cursor.getString(originColumn), context);
        Station destination = stationCache.getStationByCode(cursor.getString(destinationColumn), context);
        String originAlias = origin.getAlias();
        String destinationAlias = destination.getAlias();

        ViewHolder holder = (ViewHolder) view.getTag();
        String fullName = String.format(headerFormat, origin.getName(), destination.getName());
        // With no aliases, the row is a single line of full names. With one or both aliases, the
        // first line swaps each available alias in for its station name and the second line shows
        // the full names; for example, an origin alias alone gives that alias plus the destination
        // name over the full pair.
        if (TextUtils.isEmpty(originAlias) && TextUtils.isEmpty(destinationAlias)) {
            holder.bindSingleLine(fullName);

        } else {
            String name;
            if (!TextUtils.isEmpty(originAlias) && !TextUtils.isEmpty(destinationAlias)) {
                name = String.format(headerFormat, originAlias, destinationAlias);

            } else if (!TextUtils.isEmpty(originAlias)) {
                name = String.format(headerFormat, originAlias, destination.getName());

            } else {
                name = String.format(headerFormat, origin.getName(), destinationAlias);
            }

            holder.bindTwoLines(name, fullName);
        }
    }

    /**
     * Moves the shared cursor to cursorIndex and leaves it there. It reads that row's journey_id
     * and updates only its position column by journey URI; cursorIndex doubles as the update
     * token.
     */
    public final void updatePosition(int cursorIndex, int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(cursorIndex);

        NewCommonJourney journey = new NewCommonJourney();
        journey.setId(cursor.getString(journeyQuery.getColumnIndex("journey_id")));
        journey.setPosition(position);

        ContentValues values = new ContentValues();
        values.put("position", Integer.valueOf(journey.getPosition()));

        this.queryHandler.startUpdate(cursorIndex, null, JourneyContract.SavedJourneys.uriForJourneyId(journey.getId()), values, null, null);
    }

    public static class ViewHolder {
        public TextView mPrimary;

        public TextView mSecondary;

        public ImageView mMove;

        public final int padding;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
            padding = view.getResources().getDimensionPixelSize(R.dimen.margin_micro);
            mMove.setVisibility(View.VISIBLE);
        }

        public static void create(View view) {
            new ViewHolder(view);
        }

        public void bindTwoLines(String primary, String secondary) {
            mPrimary.setText(primary);
            mSecondary.setText(secondary);
            mSecondary.setVisibility(View.VISIBLE);
            // Primary loses its bottom padding and secondary its top padding, so the two lines sit
            // together inside the outer padding.
            mPrimary.setPadding(padding, padding, padding, 0);
            mSecondary.setPadding(padding, 0, padding, padding);
        }

        /**
         * Hides the second line and pads the first on all sides. bindTwoLines makes the second
         * line visible again on a reused view.
         */
        public void bindSingleLine(String text) {
            mPrimary.setText(text);
            mSecondary.setVisibility(View.GONE);
            mPrimary.setPadding(padding, padding, padding, padding);
        }
    }
}
