/*
 * Keeps a journey-results fragment's Save and Unsave menu items in step with the saved journeys
 * content provider. init builds a query on the saved journeys table and starts a
 * JourneyProviderManager that reports each cursor to onLoadFinished. That method records the
 * number of saved rows and whether any row matches the fragment's current request. Saving and
 * removing run through an AsyncQueryHandler whose completion callbacks set the saved flag and
 * invalidate the options menu. updateMenu then shows whichever of the two items fits the flag.
 * init must run before the menu or loader methods are used.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.fentarix.rail.android.app.analytics.Analytics$JourneyPlannerEvent;
import com.fentarix.rail.android.io.model.nre.CommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyFailedDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SavedJourneyDialogFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * F must be a Fragment and also supply the current request through SavedJourneyFragment, because
 * getRequest and the dialogs need both abilities.
 */
public class SavedJourneyHelper<F extends Fragment & SavedJourneyHelper.SavedJourneyFragment>
implements JourneyProviderListener {

    public final static String TAG = SavedJourneyHelper.class.getSimpleName();

    public final F fragment;

    public JourneyProviderManager providerManager;

    /**
     * -1 means no cursor has arrived yet or the loader was reset; saveJourney refuses to act while
     * it is negative, because the max-journeys check needs a real count.
     */
    public volatile int savedCount = -1;

    /**
     * Volatile because it is written from handler and loader callbacks and read when the menu is
     * prepared.
     */
    public volatile boolean isSaved;

    public SavedJourneyAsyncHandler asyncHandler;

    public JourneyQuery query;

    /**
     * An inner (non-static) class, so its completion callbacks can reach setSavedState on the
     * enclosing helper.
     */
    public class SavedJourneyAsyncHandler extends AsyncQueryHandler {

        public SavedJourneyAsyncHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Insert and delete share this token and pass a null cookie, so the callbacks tell them
         * apart only by which method fires.
         */
        protected static final int TOKEN_ADD = 11;

        /**
         * Inserts through the handler that is passed in, not through this one; saveJourney passes
         * asyncHandler itself.
         */
        public void addJourney(SavedJourneyAsyncHandler handler, CommonJourney request) {

            handler.insertJourney(request);
        }

        /**
         * startInsert runs the insert off the calling thread, and onInsertComplete later runs on
         * the thread that created the handler.
         */
        public final void insertJourney(CommonJourney request) {
            startInsert(TOKEN_ADD, null, JourneyContract.SavedJourneys.savedJourneysUri,
                    JourneyUtils.toContentValues(request));
        }

        @Override
        public void onInsertComplete(final int token,
                Object cookie,
                final Uri uri) {
            super.onInsertComplete(token, cookie, uri);
            // Marks the journey saved, which rebuilds the menu so Unsave replaces Save.
            setSavedState(true);
        }

        public void deleteJourney(CommonJourney journey) {
            // Deletes the rows whose journey_id equals JourneyUtils.journeyKey of the given
            // journey.
            startDelete(TOKEN_ADD, null, JourneyContract.SavedJourneys.savedJourneysUri,
                    "journey_id = ?",
                    new String[]{
                            JourneyUtils.journeyKey(journey)});
        }

        @Override
        public void onDeleteComplete(final int token, Object cookie, final int result) {
            super.onDeleteComplete(token, cookie, result);
            // Marks the journey unsaved once the delete completes.
            setSavedState(false);
        }
    }

    /**
     * Only stores the fragment; providerManager, asyncHandler and query stay null until init runs.
     */
    public SavedJourneyHelper(final F fragment) {this.fragment = fragment;}

    public void init() {
        // The column order here fixes the cursor indexes read in onLoadFinished: origin 2,
        // destination 3, via 4, toc 5, direct_trains 6.
        query = new JourneyQueryBuilder().setId(LoaderIdGenerator.INSTANCE.getId
                                                  (JourneyContract.SavedJourneys.savedJourneysUri))
                                         .setUri
                                                 (JourneyContract.SavedJourneys
                                                    .savedJourneysUri)
                                         .addColumn("_id").addColumn("journey_id").addColumn
                                                 ("origin")
                                         .addColumn("destination").addColumn("via")
                                         .addColumn("toc")
                                         .addColumn("direct_trains").addColumn("position")
                                         .setSortOrder("position ASC,timestamp DESC").build();

        // Needs an attached fragment, since getActivity() supplies the Context and the
        // ContentResolver; the helper itself is the listener that receives the cursor.
        providerManager = new JourneyProviderManager(fragment.getActivity(), fragment, query, this);
        asyncHandler = new SavedJourneyAsyncHandler(fragment.getActivity().getContentResolver());
    }

    /**
     * After this, reload and startLoading need init to run again, because both dereference
     * providerManager.
     */
    public void destroy() {
        providerManager.destroyLoaders();
        providerManager = null;
    }

    public final RealTimeJourneyPlanRequest getRequest() {
        return fragment != null ? fragment.getJourneyPlanRequest() : null;
    }

    public final boolean isSavedState() {return isSaved;}

    /**
     * Exactly one of the two items is visible; the menu must already hold both items, as inflated
     * by createMenu.
     */
    public void updateMenu(final Menu menu) {
        menu.findItem(R.id.action_save).setVisible(!isSavedState());
        menu.findItem(R.id.action_unsave).setVisible(isSavedState());
    }

    public void createMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.save_journey, menu);
    }

    /**
     * Returns true only for the two save items, so the host can pass on any other item.
     */
    public boolean handleMenuItem(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                saveJourney();
                return true;
            case R.id.action_unsave:
                removeJourney();
                return true;
            default:
                return false;
        }
    }

    /**
     * The delete is asynchronous; the menu changes later, when onDeleteComplete runs.
     */
    public final void removeJourney() {
        asyncHandler.deleteJourney(getRequest());
    }

    /**
     * Returns without action if the request is null, if no count has loaded yet, or if any check
     * fails. Each check shows its own dialog through the child fragment manager and returns false
     * to block the save.
     */
    public final void saveJourney() {

        final RealTimeJourneyPlanRequest request = getRequest();

        if (request == null) {
            return;
        }

        if (savedCount < 0) {
            return;
        }

        if (!SaveCommonJourneyFailedDialogFragment.checkDifferentJourneys(fragment
                .getChildFragmentManager(), request.getOriginCrsCode(), request
                .getDestinationCrsCode())) {
            return;
        }

        // Check for group stations
        if (!SaveCommonJourneyFailedDialogFragment.checkGroupStations(fragment
                .getChildFragmentManager(), request.getOriginCrsCode(), request
                .getDestinationCrsCode())) {
            return;
        }

        // Check for National Rail
        if (!SaveCommonJourneyFailedDialogFragment.checkNationalRail(fragment
                .getChildFragmentManager(), request.getOriginCrsCode(), request
                .getDestinationCrsCode())) {
            return;
        }

        // Check for maximum journeys
        if (!SaveCommonJourneyMaxDialogFragment.checkMaxJourneys(fragment
                .getChildFragmentManager(), savedCount)) {
            return;
        }

        // The insert runs asynchronously; isSaved changes later in onInsertComplete, not here.
        asyncHandler.addJourney(asyncHandler, request);

        Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted(
                "AddCommonJourney",
                request.getOriginCrsCode().getCrsCode(),
                request.getDestinationCrsCode().getCrsCode()
                                                            );

        FragmentManager fm = fragment.getChildFragmentManager();
        // This local variable shadows the fragment field, which is why the code below uses
        // this.fragment.
        DialogFragment fragment =
                (DialogFragment) fm.findFragmentByTag(TAG);
        // Dismisses an earlier confirmation shown under the same TAG before showing a new one. The
        // AllowingStateLoss form avoids an exception when the host's state has already been saved.
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }

        SavedJourneyDialogFragment.newInstance(R.string.dialog_save_journey_title,
                                               this.fragment.getString(R.string
                                                                         .dialog_save_journey_message))
                                  .show(this.fragment.getChildFragmentManager(), TAG);
    }

    /**
     * invalidateOptionsMenu makes the activity rebuild its menu; the call is skipped while the
     * fragment is detached.
     */
    public final void setSavedState(final boolean isSaved) {
        this.isSaved = isSaved;

        if (fragment.getActivity() != null) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    public void reload() {
        providerManager.restartLoaders();
    }

    public void startLoading() {
        providerManager.startLoading();
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> cursorLoader,
            final Cursor data,
            final JourneyQuery query) {

        // Counts every saved journey, not only matches; saveJourney passes this count to the
        // max-journeys check.
        savedCount = data.getCount();

        // Rewinds to before the first row, so the loop reads from the start even if an earlier
        // delivery left the cursor moved.
        data.moveToPosition(-1);

        boolean isSaved = false;
        while (data.moveToNext()) {

            String origin = data.getString(2);
            String destination = data.getString(3);
            String viaTo = data.getString(4);
            String toc = data.getString(5);
            int directInt = data.getInt(6);
            // direct_trains is stored as an integer, and only the value 1 means direct.
            boolean direct = (directInt == 1);

            // Compares the current request with this row's fields; the loop stops at the first
            // match, so isSaved ends true if any row matches.
            isSaved = JourneyUtils.isSameJourney(getRequest(),
                                                 origin,
                                                 destination,
                                                 viaTo,
                                                 direct,
                                                 toc);

            if (isSaved) {
                break;
            }

        } // while

        // Stays false when the cursor is empty or no row matches.
        setSavedState(isSaved);

    }

    @Override
    public void onLoaderReset(final Loader<Cursor> cursorLoader) {
        // Saving is blocked again until a new cursor arrives; isSaved keeps its last value.
        savedCount = -1;
    }

    /**
     * The host fragment implements this so the helper can read the request it is showing.
     */
    public interface SavedJourneyFragment {
        RealTimeJourneyPlanRequest getJourneyPlanRequest();
    }

}
