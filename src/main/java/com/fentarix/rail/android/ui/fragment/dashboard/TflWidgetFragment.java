/*
 * Shows a dashboard card that lists the visible TfL lines and their statuses, read from the
 * content provider through a loader and kept fresh by polling. On resume the fragment registers on
 * the bus and schedules a runnable. After a start delay, the runnable sends a line-status request
 * through the parent's spice manager and then reposts itself every repeat interval. A successful
 * response is written back to the provider by a background task, and the loaders restart so the
 * cursor adapter rebinds. The single in-flight request is held in statusRequest, and pause clears
 * the handler and cancels that request.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.tfl.Line;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.model.tfl.LineStatusList;
import com.fentarix.rail.android.io.model.tfl.Status;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.io.request.LineStatusRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.TflUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class TflWidgetFragment extends BaseWidgetFragment implements JourneyProviderListener {

    public static final String TAG = TflWidgetFragment.class.getSimpleName();
    
    /**
     * Both delays are read from the property manager when the class loads. Only startUpdates uses
     * startDelay; pull-to-refresh and connection restore post the runnable with no delay.
     */
    public static final long startDelay = PropertyManagerFactory.getInstance().getWidgetPollingFirstUpdateDelay();  // Time before first update is requested.
    public static final long repeatDelay = PropertyManagerFactory.getInstance().getTflPollingFrequency(); // Time between updates.

    public LinearListView mListView;

    /**
     * This Handler is tied to the looper of the thread that creates the fragment, so the runnable
     * and its requeues run on that thread. cancelUpdates removes everything queued on it.
     */
    public final Handler handler = new Handler();
    public final TflLineStatusUpdateRunnable updateRunnable = new TflLineStatusUpdateRunnable();

    public final PrefsHelper prefs = PrefsHelperFactory.getInstance();

    public JourneyProviderManager journeyManager;
    public TflLineStatusAdapter adapter;

    /**
     * Holds the request in flight, or null. It gates requestLineStatus so at most one request runs
     * at a time, and both listener callbacks set it back to null.
     */
    public LineStatusRequest statusRequest;

    public final class TflLineStatusRequestListener implements RequestListener<LineStatusList> {

        private TflLineStatusRequestListener() {}

        @Override
        public void onRequestFailure(SpiceException e) {
            // Clearing the field lets the next poll send a new request. On failure the empty view
            // is hidden, not shown, so the rows already listed stay visible.
            statusRequest = null;
            setEmptyViewVisible(false);
        }

        @Override
        public void onRequestSuccess(LineStatusList lineStatuses) {
            statusRequest = null;

            // Ensure we have TFL line statuses.
            if (lineStatuses == null) {
                // A null body counts as success but writes nothing; the next poll tries again.
                return;
            }

            // The write runs on an AsyncTask, while reloadData restarts the loaders straight away
            // on this thread.
            new DatabaseUpdateTask().execute(lineStatuses);
            reloadData();
        }
    }

    public static TflWidgetFragment newInstance() {
        return new TflWidgetFragment();
    }

    public TflWidgetFragment() {
    }

    public final class TflLineStatusUpdateRunnable implements Runnable {
        @Override
        public void run() {
            // Removing itself first keeps at most one copy of the runnable queued, however run was
            // triggered.
            handler.removeCallbacks(this);
            // Only request while the parent fragment can run spice requests.
            if (getParentFragment() instanceof Spiced) {
                requestLineStatus();

                // Requeue the next request.
                handler.postDelayed(this, repeatDelay);
            }
        }
    }

    /**
     * Removes every pending callback and message on the handler, not just updateRunnable. It then
     * cancels the outstanding request if it is still live, so requestLineStatus can start a fresh
     * one.
     */
    public final void cancelUpdates() {
        handler.removeCallbacksAndMessages(null);

        if (statusRequest != null && !statusRequest.isCancelled()) {
            statusRequest.cancel();
        }

        statusRequest = null;
    }

    public final void requestLineStatus() {
        // A request is still pending, so this poll is skipped; the listener clears the field when
        // that request completes.
        if (statusRequest != null) {
            return;
        }

        // The cast needs the parent fragment to implement Spiced, or it throws ClassCastException.
        // The runnable checks this before calling.
        statusRequest = new LineStatusRequest();
        ((Spiced) getParentFragment())
                .getSpiceManager()
                .execute(statusRequest, new TflLineStatusRequestListener());
    }

    /**
     * Reloads the visible lines from the provider.
     */
    public final void reloadData() {
        journeyManager.restartLoaders();
    }

    public final void startUpdates() {
        // Cancelling first drops any earlier schedule and request, so repeated resumes do not
        // stack several runnables.
        cancelUpdates();
        handler.postDelayed(updateRunnable, startDelay);
    }

    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event) {
        // Pull-to-refresh reuses the connection-restored path: an immediate poll plus the progress
        // indicator.
        onConnectionRestored();
    }

    @Override
    public void onConnectionRestored() {
        // Clearing all pending posts lets this immediate run replace any delayed one. run then
        // reschedules itself at repeatDelay.
        handler.removeCallbacksAndMessages(null);
        handler.post(updateRunnable);
        showProgress();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery query) {
        // CursorAdapter.swapCursor returns the old cursor without closing it. A count of zero, for
        // example when every line is hidden, shows the empty view that prompts the user to add a
        // line.
        adapter.swapCursor(data);
        setEmptyViewVisible(data.getCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts here, using the manager that onCreate built.
        journeyManager.startLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Queries only rows whose visibility is 1, ordered by position and then by
        // case-insensitive name. Column order matters, because the adapter reads line_name at
        // index 1 and line_status_code at index 2.
        JourneyQuery query = new JourneyQueryBuilder()
                .setId(LoaderIdGenerator.INSTANCE.getId(JourneyContract.TflLineStatus.tflLineStatusesUri))
                .setUri(JourneyContract.TflLineStatus.tflLineStatusesUri)
                .addColumn("_id")
                .addColumn("line_name")
                .addColumn("line_status_code")
                .addColumn("is_active")
                .addColumn("visibility")
                .setSortOrder("position ASC,line_name COLLATE NOCASE ASC")
                .addSelection("visibility== 1")
                .build();

        // The manager and adapter are created before any view exists, so onViewCreated can attach
        // the adapter and onActivityCreated can start loading.
        journeyManager = new JourneyProviderManager(getActivity(), this, query, this);
        adapter = new TflLineStatusAdapter(getActivity());

        statusRequest = null;

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        journeyManager = null;
        statusRequest = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the register call in onResume, so pull-to-refresh events are handled only
        // while the fragment is resumed.
        BusProvider.getInstance().getBus().unregister(this);

        cancelUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listen for pull-to-refresh events.
        BusProvider.getInstance().getBus().register(this);

        // Start the periodic line status updates.
        startUpdates();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the adapter created in onCreate; it has no cursor until the first
        // onLoadFinished.
        mListView.setAdapter(adapter);
    }

    /**
     * Returns the layout id for the content view.
     * @return the layout id.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_tfl_widget;
    }

    /**
     * Returns the content title string resource id.
     * @return int - the title id.
     */
    @Override
    public int getTitleResId() {
        return R.string.london_underground_line_updates;
    }

    /**
     * Is this card settings button visible?
     *
     * @return True if settings button should be visible.
     */
    @Override
    public boolean hasSettingsButton() {
        return true;
    }

    /**
     * Creates the view shown when no lines are visible.
     */
    @Override
    public View createEmptyView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout parameters of the XML root are not applied here.
        TextView emptyView = (TextView) inflater.inflate(R.layout.empty_widget, null, false);
        emptyView.setText(R.string.add_a_tfl_line);

        return emptyView;
    }

    @Override
    public void onEmptyViewClicked(View view) {
        // Both the empty view and the settings button open the TfL settings screen; only the
        // settings button records a screen view.
        getNavigationController().pushFragment(TflSettingsFragment.newInstance(), null, true);
    }

    @Override
    public void onSettingsClicked(View view) {
        // Open the TfL settings.
        Analytics$View.trackScreenView("TflEdit");
        getNavigationController().pushFragment(TflSettingsFragment.newInstance(), null, true);
    }

    /**
     * Binds each row of the line status cursor to a list item coloured for its line.
     */
    public static final class TflLineStatusAdapter extends CursorAdapter {

        public final LayoutInflater inflater;

        public TflLineStatusAdapter(Context context) {
            super(context, null, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            View mStatusContainer = view.findViewById(R.id.tfl_line_status_container);
            TextView tflLineName = view.findViewById(R.id.tfl_line_name);
            TextView tflLineStatusText = view.findViewById(R.id.tfl_line_status_text);

            // Column 1 is the line name, column 2 the status code.
            Line line = TflUtils.findLineByName(cursor.getString(1));
            // Status.valueOf throws IllegalArgumentException when the stored code is not the name
            // of a Status constant, and NullPointerException when the code is null.
            Status status = Status.valueOf(cursor.getString(2));

            // Colours are looked up even for an invalid line, so the name row is always styled;
            // only the status text depends on whether the line is known.
            int bgResId = TflUtils.getLineColor(line);
            int textResId = TflUtils.getLineTextColor(line);

            mStatusContainer.setBackgroundColor(context.getResources().getColor(bgResId));
            tflLineName.setText(cursor.getString(1));
            tflLineName.setTextColor(context.getResources().getColor(textResId));

            // The status text is set and styled only when the name matched a known line.
            if (Line.INVALID != line) {
                tflLineStatusText.setText(status.description);
                // Resource id 0 removes any background drawable from the status text.
                tflLineStatusText.setBackgroundResource(0);
                tflLineStatusText.setTextColor(context.getResources().getColor(textResId));

                if (status != Status.GS) {
                    tflLineStatusText.setAlpha(1f);
                } else {
                    // GS status is shown less pronounced.
                    tflLineStatusText.setAlpha(0.6f);
                }
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.element_tfl_line_status_list_item, parent, false);
        }

    }

    /**
     * Writes the fetched statuses into the provider off the main thread, as one batch of update
     * operations.
     */
    public final class DatabaseUpdateTask extends AsyncTask<LineStatusList, Void, Void> {

        // Taken on the UI thread when the task is created, so the background write does not
        // depend on the fragment staying attached.
        private final Context appContext = getActivity().getApplicationContext();

        @Override
        public Void doInBackground(LineStatusList... params) {
            // Only the first argument is read; onRequestSuccess passes exactly one list.
            LineStatusList statusList = params[0];
            List<LineStatus> lineStatuses = statusList.getLineStatuses();
            ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>(lineStatuses.size());

            for (LineStatus lineStatus : lineStatuses) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("line_id", lineStatus.getLine().getId());
                updateValues.put("line_name", lineStatus.getReason());
                updateValues.put("line_status_code", lineStatus.getStatus().toString());
                updateValues.put("is_active", lineStatus.getStatus().isActive());
                // Each update targets the whole line status URI with no selection, so which rows
                // change depends on how the provider applies the values.
                updateOperations.add(ContentProviderOperation.newUpdate(JourneyContract.TflLineStatus.tflLineStatusesUri)
                        .withValues(updateValues)
                        .build());
            }

            // Update the database.
            try {
                // Uses the application context captured when the task was created.
                appContext.getContentResolver()
                        .applyBatch("com.thameslinkgreatnorthern.ontrack.provider", updateOperations);
            } catch (RemoteException re) {
                // Failures are only printed to the log, so the list keeps whatever the provider
                // already held.
                re.printStackTrace();
            } catch (OperationApplicationException oe) {
                oe.printStackTrace();
            }

            return null;
        }

    }
}
