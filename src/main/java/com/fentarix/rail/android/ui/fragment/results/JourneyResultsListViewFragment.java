/*
 * Shows real-time journey plan results in a list, runs the searches behind them and lets the user
 * load earlier or later trains, edit, reverse or retime the search. A RoboSpice manager is started
 * in onStart and asked to stop in onStop. It runs one main search (spiceRequest) and at most one
 * load-earlier and one load-later request, and their listeners write results back into
 * planResponse and the adapter. planRequest is resolved in onCreate; the date picker, edit and
 * switch actions change it in place before calling loadJourneys. Both planRequest and planResponse
 * are saved with instance state so a recreated view can show the last results, and the options
 * menu swaps its refresh and refreshing items by the manager's request counts.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.app.analytics.Analytics$JourneyPlannerEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.request.nre.RealTimeJourneyPlanSpiceRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.ui.fragment.refine.DateAndTimePickerFragment;
import com.fentarix.rail.android.ui.fragment.refine.DateTimePickerParentFragment;
import com.fentarix.rail.android.ui.fragment.refine.EditJourneyFragment;
import com.fentarix.rail.android.ui.fragment.refine.EditJourneyFragmentFactory;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.views.BlockingListView;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.NreErrorUtils;
import com.fentarix.rail.android.util.OtrlWebHelper;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeOffset;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.SpiceServiceListener;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Calendar;
import java.util.List;

public class JourneyResultsListViewFragment extends BaseListFragment implements DateAndTimePickerFragment.DateTimeSelectedCallback, EditJourneyFragment.EditJourneyCallbacks,
		JourneyResultsListViewAdapter.LoadMoreCallbacks, SavedJourneyHelper.SavedJourneyFragment {

	/**
	 * Its queued and pending request counts drive the refresh menu items through isRefreshing.
	 */
	private final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

	/**
	 * Added in onStart and removed in onStop; refreshes the options menu as requests finish, fail
	 * or are cancelled.
	 */
	private final SpiceListener spiceListener = new SpiceListener();

	/**
	 * Runs the work posted by the date-picker and edit-journey callbacks; paused in onPause and
	 * resumed in onResume.
	 */
	private final UiRunnableController uiRunner = new UiRunnableController(this);

	/**
	 * The current search. Switch, edit and date selection change it in place, while load-more
	 * requests are built from copies of it.
	 */
	private RealTimeJourneyPlanRequest planRequest;

	/**
	 * Last main-search result. Its journey list also grows as earlier and later journeys are
	 * added, so its first and last entries give the times for the next load-more.
	 */
	private RealTimeJourneyPlanResponse planResponse;

	/**
	 * Main search in flight, or null. While it is non-null, a non-forced loadJourneys returns
	 * without starting another. The listeners write it as well as the UI code.
	 */
	private volatile RealTimeJourneyPlanSpiceRequest spiceRequest;

	/**
	 * Pending load-later request. While it is non-null, startLoadMore ignores further forward
	 * loads; its listener clears it, or a forced loadJourneys cancels it.
	 */
	private RealTimeJourneyPlanSpiceRequest loadLaterRequest;

	/**
	 * Same role as loadLaterRequest for the earlier direction.
	 */
	private RealTimeJourneyPlanSpiceRequest loadEarlierRequest;

	/**
	 * Handles the saved-journey menu items; init, startLoading, reload and destroy are called from
	 * the matching lifecycle methods.
	 */
	private final SavedJourneyHelper<JourneyResultsListViewFragment> savedJourneyHelper = new SavedJourneyHelper<>(this);

	/**
	 * Created once in onViewCreated and reused if the view is recreated. It is null before the
	 * first view exists, which applyFirstTrainOfDay checks.
	 */
	private JourneyResultsListViewAdapter adapter;

	/**
	 * Filled by the view injector, which also wires the click handlers; cleared in onDestroy.
	 */
	public Button mChangeTimeButton;

	public Button mBuyButton;

	/**
	 * Puts the request in the arguments bundle; onCreate resolves planRequest from the arguments
	 * and any saved state.
	 */
	public static JourneyResultsListViewFragment newInstance(final RealTimeJourneyPlanRequest request) {
		final JourneyResultsListViewFragment fragment = new JourneyResultsListViewFragment();
		final Bundle args = new Bundle(1);
		args.putParcelable("real_time_journey_plan_request", request);
		fragment.setArguments(args);
		return fragment;
	}

	public JourneyResultsListViewFragment() {

	}

	@Override
	public RealTimeJourneyPlanRequest getJourneyPlanRequest() {
		return planRequest;
	}

	/**
	 * Navigates only when the host activity is a NavigationController. The picker gets the current
	 * outward time and this fragment as its callback, so a choice comes back through
	 * onDateTimeSelected.
	 */
	public void onClickChangeTimeButton(final View view) {

		if (this.getActivity() instanceof NavigationController) {
			Analytics$View.trackScreenView("JourneyPlannerChangeTime");
			Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("OpenChangeTime",
					planRequest.getOriginCrsCode().getCrsCode(), planRequest.getDestinationCrsCode().getCrsCode());
			((NavigationController) getActivity()).pushFragment(DateTimePickerParentFragment.newInstance(planRequest.getOutwardTime(),
				JourneyResultsListViewFragment.this), null, true);
		}
	}

	/**
	 * The ticket search URL is built from both the current request and the last response.
	 */
	public void onClickJourneyBuyButton(final View view) {
		getNavigationController()
				.pushFragment(OtrlWebViewFragment.newInstance(
						OtrlWebHelper.buildSearchUrl(planRequest, planResponse), OtrlWebViewFragment.END_FLOW_ACTION_JOURNEY_PLANNER_RESULTS), null, true);
	}

	/**
	 * The activity is passed to timeLabel only when there is an outward time to format.
	 */
	private void updateChangeTimeButton(final RealTimeJourneyPlanRequest request) {
		final String labelText;
		if (request == null || request.getOutwardTime() == null) {
			labelText = JourneyUtils.timeLabel(null, null);
		} else {
			labelText = JourneyUtils.timeLabel(request.getOutwardTime(), getActivity());
		}
		mChangeTimeButton.setText(labelText);
	}

	/**
	 * Only invalidates the options menu, so onPrepareOptionsMenu re-reads isRefreshing and swaps
	 * the refresh and refreshing items.
	 */
	private void hideProgress() {

		if (getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Counts queued and running requests, load-more ones included. For example, 0 to launch plus 1
	 * pending gives true.
	 */
	private boolean isRefreshing() {
		return spiceManager.getRequestToLaunchCount() + spiceManager.getPendingRequestCount() > 0;
	}

	/**
	 * Asks for journeys arriving just before the earliest shown: the first journey's scheduled
	 * arrival minus 1000 ms. For example, an 08:30:00 arrival gives arrive-by 08:29:59.
	 */
	private void loadEarlierJourneys(final RealTimeJourneyPlanRequest request,
			final RealTimeJourneyPlanResponse response) {
		if (!hasJourneys(request, response)) {
			return;
		}

		// A copy is edited so planRequest keeps its own outward time for the main search and the
		// change-time label.
		final RealTimeJourneyPlanRequest earlierRequest = request.copy();

		final long selectedOutwardTime = response.getOutwardJourneyList().get(0).getScheduledTimetable().getArrival();
		earlierRequest.setOutwardTime(new Time().setArriveBy(selectedOutwardTime - 1000L));
		startLoadMore(earlierRequest, false);
	}

	/**
	 * Asks for journeys departing after the latest shown: the last journey's scheduled departure
	 * plus 60000 ms. For example, a 10:15:00 departure gives depart-by 10:16:00.
	 */
	private void loadLaterJourneys(final RealTimeJourneyPlanRequest request,
			final RealTimeJourneyPlanResponse response) {
		if (!hasJourneys(request, response)) {
			return;
		}

		final RealTimeJourneyPlanRequest laterRequest = request.copy();

		final int journeyCount = response.getOutwardJourneyList().size();
		final long selectedOutwardTime =
			response.getOutwardJourneyList().get(journeyCount-1).getScheduledTimetable().getDeparture();
		laterRequest.setOutwardTime(new Time().setDepartBy(selectedOutwardTime + 60000L));
		startLoadMore(laterRequest, true);
	}

	/**
	 * Swaps origin and destination in planRequest itself, then forces a full reload, which cancels
	 * any requests in flight.
	 */
	public void switchJourney() {
		Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("SwitchJourney", planRequest.getOriginCrsCode().getCrsCode(), planRequest.getDestinationCrsCode().getCrsCode());
		planRequest.switchFromTo();
		loadJourneys(planRequest, true, true);
	}

	/**
	 * Checks mAppCompatActivity rather than getActivity(); the edit fragment gets this fragment as
	 * its callback, so saving comes back through onJourneyEdited.
	 */
	public void openEditJourney() {
		if (mAppCompatActivity instanceof NavigationController) {
			Analytics$View.trackScreenView("JourneyPlannerEdit");
			Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("OpenEdit", planRequest.getOriginCrsCode().getCrsCode(), planRequest.getDestinationCrsCode().getCrsCode());
			((NavigationController) mAppCompatActivity)
					.pushFragment(
							EditJourneyFragmentFactory.createEditJourneyFragment(planRequest, this), null,
							true);
		}
	}

	/**
	 * reused is true when onViewCreated redisplays a restored response.
	 */
	private void showResults(final RealTimeJourneyPlanResponse response, final boolean reused) {
		if (response == null) {
			return;
		}

		final boolean wasEmpty = adapter.isEmpty();
		final List<Journey> journeys = response.getOutwardJourneyList();

		adapter.setJourneys(journeys, planRequest.getOutwardTime());
		setListShown(true);

		// Only a fresh result that fills a previously empty adapter jumps to position 1. Restored
		// results and lists that already had rows keep their scroll position.
		if (!reused && wasEmpty && !adapter.isEmpty()) {
			getListView().setSelection(1);
		}
	}

	/**
	 * A null error leaves the current empty text in place. In every case the adapter's journeys
	 * are cleared and setListLoading(true) is called.
	 */
	private void showError(final String responseError) {
		if (responseError != null) {
			setEmptyText(NreErrorUtils.localizeJourneyError(getActivity(), planRequest, responseError));
		}
		((JourneyResultsListViewAdapter) getListAdapter()).setJourneys(null, planRequest.getOutwardTime());
		setListLoading(true);
	}

	/**
	 * Adds a load-more result to the adapter and to planResponse: at the end when forward, at the
	 * front otherwise. This keeps planResponse in the same order as the list, so its ends stay
	 * valid for later loads.
	 */
	private void addJourneyResults(final RealTimeJourneyPlanResponse response, final boolean forward) {
		if (response == null) {
			return;
		}
		final List<Journey> loadedJourneys = response.getOutwardJourneyList();


		// Earlier journeys are inserted at the top while the BlockingListView blocks child layout,
		// and layout is released right after.
		if (!forward) {
			getListView().getFirstVisiblePosition();
			final View secondItemView = getListView().getChildAt(1);
			if (secondItemView != null) {
				secondItemView.getTop();
			}

			((BlockingListView) getListView()).setBlockLayoutChildren(true);
			response.getOutwardJourneyList().size();
			adapter.addJourneys(loadedJourneys, false);
			((BlockingListView) getListView()).setBlockLayoutChildren(false);
		} else {

			adapter.addJourneys(loadedJourneys, true);
		}

		// planResponse must be non-null here; its journey list is changed in place.
		if (forward) {
			planResponse.getOutwardJourneyList().addAll(loadedJourneys);
		} else {
			planResponse.getOutwardJourneyList().addAll(0, loadedJourneys);
		}
	}

	/**
	 * Each change is followed by a menu invalidate, so the refresh items are re-evaluated when a
	 * search starts or ends.
	 */
	private void setSpiceRequest(final RealTimeJourneyPlanSpiceRequest request) {
		spiceRequest = request;
		if (getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * hasEarlier ends true when there is no outward time, no first-train time (0), or the first
	 * train falls on a different day of year than today. It is false only when that day matches
	 * today's; for example, a first-train time stamped this morning gives false.
	 */
	private void applyFirstTrainOfDay(final RealTimeJourneyPlanRequest planRequest) {
		if (planRequest == null) {
			return;
		}
		final Time outwardTime = planRequest.getOutwardTime();
		if (adapter == null) {
			return;
		}
		final boolean firstOfDay;
		if (outwardTime == null || outwardTime.getFirstTrainOfDay() == 0L) {
			firstOfDay = true;
		} else {
			// Compare today's day of year with the day of the first train
			final Calendar today = Calendar.getInstance();
			final Calendar firstTrainDay = Calendar.getInstance();
			firstTrainDay.setTimeInMillis(outwardTime.getFirstTrainOfDay());
			firstOfDay =
				today.get(Calendar.DAY_OF_YEAR)
				!= firstTrainDay.get(Calendar.DAY_OF_YEAR);
		}
		adapter.setHasEarlier(firstOfDay);
	}

	/**
	 * Allows at most one request per direction, so a second call while one is pending returns. The
	 * listener's forward flag decides which field it clears and where the results go.
	 */
	private void startLoadMore(final RealTimeJourneyPlanRequest request, final boolean forward) {
		if (request == null) {
			return;
		}

		if (forward && loadLaterRequest != null) {
			return;
		}

		if (!forward && loadEarlierRequest != null) {
			return;
		}


		if (forward) {
			loadLaterRequest = new RealTimeJourneyPlanSpiceRequest(request);
			spiceManager.execute(loadLaterRequest, new JourneyPlanLoadMoreRequestListener(true));
		}

		if (!forward) {
			loadEarlierRequest = new RealTimeJourneyPlanSpiceRequest(request);
			spiceManager.execute(loadEarlierRequest, new JourneyPlanLoadMoreRequestListener(false));
		}
	}

	@Override
	public CharSequence getEmptySubtitle() {
		return getText(R.string.empty_list_journey_plan_try_new_search);
	}

	@Override
	public CharSequence getEmptyText() {
		return getText(R.string.empty_list_journey_plan_results);
	}

	/**
	 * A null picker type or a zero time is ignored. The posted work sets the new time, then
	 * applyFirstTrainOfDay recomputes hasEarlier from it before a forced full reload.
	 */
	@Override
	public void onDateTimeSelected(final DateAndTimePickerFragment.DateTimePickerType pickerType, final long timeInMillis) {
		if (pickerType == null || timeInMillis == 0) {
			return;
		}

		final Time time = JourneyUtils.buildTime(pickerType, timeInMillis);
		uiRunner.post(new Runnable() {

			@Override
			public void run() {
				adapter.setHasEarlier(time != null && time.getFirstTrainOfDay() > 0);
				planRequest.setOutwardTime(time);
				applyFirstTrainOfDay(JourneyResultsListViewFragment.this.planRequest);
				loadJourneys(
						JourneyResultsListViewFragment.this.planRequest, true, true
				);
			}
		});
	}

	/**
	 * force cancels the main search and any load-more requests, and resets the adapter's loading
	 * row for each cancelled direction. Without force, a search already running is kept and this
	 * call returns early. loadAll clears the shown journeys first. For example, the refresh item
	 * passes force false and loadAll true, so pressing it during a search does nothing.
	 */
	private void loadJourneys(final RealTimeJourneyPlanRequest request, final boolean force, final boolean loadAll) {
		if (request == null) {
			return;
		}

		if (spiceRequest != null && force) {
			spiceManager.cancel(spiceRequest);
			spiceRequest = null;
		}

		if (force && loadLaterRequest != null) {
			spiceManager.cancel(loadLaterRequest);
			loadLaterRequest = null;
			adapter.setLoadingState(true, false);
		}

		if (force && loadEarlierRequest != null) {
			spiceManager.cancel(loadEarlierRequest);
			loadEarlierRequest = null;
			adapter.setLoadingState(false, false);
		}

		if (spiceRequest != null) {
			return;
		}

		if (adapter.isEmpty() || loadAll) {
			setListLoading(false);
		}

		if (loadAll) {
			adapter.setJourneys(null, planRequest.getOutwardTime());
		}
		// The request is stored before execute, so a later forced call can cancel it and the
		// listener can reset it to null.
		setSpiceRequest(new RealTimeJourneyPlanSpiceRequest(request));
		spiceManager.execute(spiceRequest, new JourneyPlanRequestListener());
	}

	/**
	 * This helper and the For, get and set helpers below forward to the given fragment's private
	 * members; the inner listener classes reach fragment state through them.
	 */
	private void hideProgressFor(final JourneyResultsListViewFragment ofFragment) {
		ofFragment.hideProgress();
	}

	private void loadJourneysFor(final JourneyResultsListViewFragment ofFragment, final RealTimeJourneyPlanRequest request,
			final boolean force,
			final boolean b) {
		ofFragment.loadJourneys(request, force, b);
	}

	private JourneyResultsListViewAdapter getAdapter(final JourneyResultsListViewFragment ofFragment) {
		return ofFragment.adapter;
	}

	private void addJourneyResultsFor(final JourneyResultsListViewFragment ofFragment, final RealTimeJourneyPlanResponse response, final boolean forward) {
		ofFragment.addJourneyResults(response, forward);
	}

	private RealTimeJourneyPlanSpiceRequest setLoadLaterRequest(
			final JourneyResultsListViewFragment ofFragment,
			final RealTimeJourneyPlanSpiceRequest to) {
		ofFragment.loadLaterRequest = to;
		return to;
	}

	private RealTimeJourneyPlanSpiceRequest setLoadEarlierRequest(
			final JourneyResultsListViewFragment ofFragment,
			final RealTimeJourneyPlanSpiceRequest to) {
		ofFragment.loadEarlierRequest = to;
		return to;
	}

	private void setSpiceRequestFor(final JourneyResultsListViewFragment ofFragment,
			final RealTimeJourneyPlanSpiceRequest to) {
		ofFragment.setSpiceRequest(to);
	}

	private RealTimeJourneyPlanRequest getPlanRequest(final JourneyResultsListViewFragment ofFragment) {
		return ofFragment.planRequest;
	}

	private void applyFirstTrainOfDayFor(
			final JourneyResultsListViewFragment ofFragment, final RealTimeJourneyPlanRequest planRequest) {
		ofFragment.applyFirstTrainOfDay(planRequest);
	}

	private void showErrorFor(final JourneyResultsListViewFragment ofFragment, final String responseError) {
		ofFragment.showError(responseError);
	}

	private RealTimeJourneyPlanResponse getPlanResponse(final JourneyResultsListViewFragment ofFragment) {
		return ofFragment.planResponse;
	}

	private RealTimeJourneyPlanResponse setPlanResponse(
			final JourneyResultsListViewFragment ofFragment,
			final RealTimeJourneyPlanResponse to) {
		ofFragment.planResponse = to;
		return to;
	}

	private void showResultsFor(final JourneyResultsListViewFragment ofFragment,
			final RealTimeJourneyPlanResponse response,
			final boolean b) {
		ofFragment.showResults(response, b);
	}

	/**
	 * Four of the service callbacks only refresh the options menu so the refresh and refreshing
	 * items follow the request count. The others do nothing.
	 */
	private final class SpiceListener implements SpiceServiceListener {

		@Override
		public void onRequestSucceeded(final CachedSpiceRequest<?> request, final RequestProcessingContext context) {
			hideProgressFor(JourneyResultsListViewFragment.this);
		}

		@Override
		public void onRequestFailed(final CachedSpiceRequest<?> request,
				final RequestProcessingContext context) {
			hideProgressFor(JourneyResultsListViewFragment.this);
		}

		@Override
		public void onRequestCancelled(final CachedSpiceRequest<?> request, final RequestProcessingContext context) {
			hideProgressFor(JourneyResultsListViewFragment.this);
		}

		@Override
		public void onRequestProcessed(final CachedSpiceRequest<?> request, final RequestProcessingContext context) {
			hideProgressFor(JourneyResultsListViewFragment.this);
		}

		@Override
		public void onRequestAdded(final CachedSpiceRequest<?> request,
				final RequestProcessingContext context) {

		}

		@Override
		public void onRequestAggregated(final CachedSpiceRequest<?> request,
				final RequestProcessingContext context) {

		}

		@Override
		public void onRequestNotFound(final CachedSpiceRequest<?> request, final RequestProcessingContext context) {

		}

		@Override
		public void onRequestProgressUpdated(final CachedSpiceRequest<?> request,
				final RequestProcessingContext context) {

		}

		@Override
		public void onServiceStopped() {

		}
	}

	/**
	 * Handles the main search. Both outcomes clear spiceRequest first, so the next loadJourneys is
	 * not blocked and the menu is refreshed.
	 */
	private final class JourneyPlanRequestListener implements RequestListener<RealTimeJourneyPlanResponse> {

		@Override
		public void onRequestSuccess(final RealTimeJourneyPlanResponse result) {
			setSpiceRequestFor(JourneyResultsListViewFragment.this, null);
			setPlanResponse(JourneyResultsListViewFragment.this, result);

			TimeOffset.getInstance().setOffset(getPlanResponse(JourneyResultsListViewFragment.this).getGeneratedTime());
			showResultsFor(JourneyResultsListViewFragment.this, result, false);
		}

		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			setSpiceRequestFor(JourneyResultsListViewFragment.this, null);
			final Throwable exception = spiceException.getCause();
			// The service error is read from the cause, while network problems are recognised from
			// the exception's own type. Any other failure is only logged, and the list is left
			// unchanged.
			if (exception instanceof JourneyResultException) {
				showErrorFor(JourneyResultsListViewFragment.this,
						((JourneyResultException) exception).getResponseError());
			} else if (spiceException instanceof NetworkException) {
				showErrorFor(JourneyResultsListViewFragment.this,
						getString(R.string.request_error_network_error));
			} else if (spiceException instanceof NoNetworkException) {
				showErrorFor(JourneyResultsListViewFragment.this,
						getString(R.string.empty_list_no_network));
			} else {
				QLog.debug("Request Error? ", spiceException);
			}
		}
	}

	/**
	 * Handles one load-more direction, fixed at construction. It clears that direction's pending
	 * field before anything else, so another load in that direction can start.
	 */
	private final class JourneyPlanLoadMoreRequestListener implements RequestListener<RealTimeJourneyPlanResponse> {

		private final boolean forward;

		private JourneyPlanLoadMoreRequestListener(final boolean forward) {
			this.forward = forward;
		}

		@Override
		public void onRequestSuccess(final RealTimeJourneyPlanResponse result) {
			clearPendingRequest();
			addJourneyResultsFor(JourneyResultsListViewFragment.this, result, this.forward);

		}

		private void clearPendingRequest() {
			if (forward) {
				setLoadLaterRequest(JourneyResultsListViewFragment.this, null);
			}

			if (!forward) {
				setLoadEarlierRequest(JourneyResultsListViewFragment.this, null);
			}
		}

		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			clearPendingRequest();
			// A service error in one direction hides that direction's load-more row. A network
			// failure only resets its loading state, so the user can try again.
			final Throwable exception = spiceException.getCause();
			if (exception instanceof JourneyResultException) {
				if (forward) {
					getAdapter(JourneyResultsListViewFragment.this).setHasLater(false);
					Toast.makeText(getActivity(),
							R.string.load_later_trains_failed, Toast.LENGTH_SHORT).show();
				} else {
					getAdapter(JourneyResultsListViewFragment.this).setHasEarlier(false);
					Toast.makeText(getActivity(),
							R.string.load_earlier_trains_failed, Toast.LENGTH_SHORT).show();
				}
			} else if (spiceException instanceof NetworkException || spiceException instanceof NoNetworkException) {
				getAdapter(JourneyResultsListViewFragment.this).setLoadingState(forward, false);
			}
		}
	}

	/**
	 * Returns false on a null request, a null response, or a null or empty journey list; load-more
	 * needs at least one journey to take a time from.
	 */
	public static boolean hasJourneys(final RealTimeJourneyPlanRequest request,
			final RealTimeJourneyPlanResponse response) {
		if (request == null) {
			return false;
		}

		return !(response == null || response.getOutwardJourneyList() == null
				|| response.getOutwardJourneyList().isEmpty());
	}

	/**
	 * Called by the adapter's load-earlier row. It uses the current request and response, so
	 * nothing is loaded before a search has returned journeys.
	 */
	@Override
	public void onLoadEarlier() {
		Analytics$JourneyPlannerEvent.trackJourneyPlanner("LoadEarlier");
		loadEarlierJourneys(this.planRequest, this.planResponse);
	}

	@Override
	public void onLoadLater() {
		Analytics$JourneyPlannerEvent.trackJourneyPlanner("LoadLater");
		loadLaterJourneys(this.planRequest, this.planResponse);
	}

	/**
	 * Origin and destination are replaced only when non-null. Via, time, direct trains and
	 * operator are always overwritten, so a null via or operator clears it. The posted work then
	 * recomputes hasEarlier and runs a forced full reload.
	 */
	@Override
	public void onJourneyEdited(final CrsCode origin, final CrsCode destination, final CrsCode via, final Time travelTime,
			final boolean directTrains,
			final Operator operator) {
		uiRunner.post(new Runnable() {

			@Override
			public void run() {
				if (origin != null) {
					getPlanRequest(JourneyResultsListViewFragment.this).setOriginCrsCode(origin);
				}

				if (destination != null) {
					getPlanRequest(JourneyResultsListViewFragment.this).setDestinationCrsCode(destination);
				}

				getPlanRequest(JourneyResultsListViewFragment.this).setVia(via);
				getPlanRequest(JourneyResultsListViewFragment.this).setOutwardTime(travelTime);
				getPlanRequest(JourneyResultsListViewFragment.this).setDirectTrains(directTrains);
				getPlanRequest(JourneyResultsListViewFragment.this).setOperator(operator);

				applyFirstTrainOfDayFor(
						JourneyResultsListViewFragment.this,
						JourneyResultsListViewFragment.this.planRequest
				);

				loadJourneysFor(
						JourneyResultsListViewFragment.this,
						JourneyResultsListViewFragment.this.planRequest,
						true,
						true
				);
			}
		});
	}

	/**
	 * The first search is neither forced nor clearing. The menu analytics listener added here is
	 * re-registered in onResume.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		savedJourneyHelper.startLoading();
		loadJourneys(planRequest, false, false);
		mAppCompatActivity.getSupportActionBar().addOnMenuVisibilityListener(menuVisibilityListener);
	}

	/**
	 * planRequest comes from the arguments or saved state. A saved response is restored so
	 * onViewCreated can show it at once.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		planRequest = StationFragmentHelper.resolveRealTimeRequest(getArguments(), savedInstanceState);
		if (savedInstanceState != null) {
			planResponse = savedInstanceState.getParcelable("real_time_journey_plan_response");
		}
		spiceRequest = null;

		savedJourneyHelper.init();

		setHasOptionsMenu(true);
	}

	/**
	 * Saved-journey items are added first, then the refresh and journey-action menus.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		savedJourneyHelper.createMenu(menu, inflater);
		inflater.inflate(R.menu.refresh, menu);
		inflater.inflate(R.menu.journey_results_menu_actions, menu);
	}

	/**
	 * Inserts the result header at index 0 of parentContainer, only when the base layout has that
	 * container.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		final LinearLayout parentContainer = view.findViewById(R.id.parentContainer);
		if (parentContainer != null) {
			parentContainer.addView(inflater.inflate(R.layout.include_journey_result_header, parentContainer, false), 0);
		}
		return view;
	}

	/**
	 * Drops the request, response and button references; the spice manager was already asked to
	 * stop in onStop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		savedJourneyHelper.destroy();
		spiceRequest = null;
		loadEarlierRequest = null;
		loadLaterRequest = null;
		planRequest = null;
		planResponse = null;
		mChangeTimeButton = null;
		mBuyButton = null;
	}

	/**
	 * Edit, refresh and switch are handled here. Any other item goes to the saved-journey helper,
	 * then to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit_journey:
			openEditJourney();
			return true;
		case R.id.action_refresh:
			loadJourneys(planRequest, false, true);
			return true;
		case R.id.action_switch_journey:
			switchJourney();
			return true;
		default:
		}

		if (savedJourneyHelper.handleMenuItem(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		uiRunner.pause();
		super.onPause();
	}

	/**
	 * Exactly one of refresh and refreshing is visible, chosen by isRefreshing.
	 */
	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);

		savedJourneyHelper.updateMenu(menu);

		final boolean refreshing = isRefreshing();
		menu.findItem(R.id.action_refresh).setVisible(!refreshing);
		menu.findItem(R.id.action_refreshing).setVisible(refreshing);
	}

	/**
	 * The menu listener is removed before it is added, so it is not registered twice after
	 * onActivityCreated has already added it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mAppCompatActivity.getSupportActionBar().setTitle(R.string.results);
		uiRunner.resume();
		savedJourneyHelper.reload();
		updateChangeTimeButton(planRequest);
		applyFirstTrainOfDay(planRequest);
		mAppCompatActivity.getSupportActionBar().removeOnMenuVisibilityListener(menuVisibilityListener);
		mAppCompatActivity.getSupportActionBar().addOnMenuVisibilityListener(menuVisibilityListener);
	}

	/**
	 * The response is saved under the same key that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		StationFragmentHelper.putRealTimeRequest(outState, planRequest);
		outState.putParcelable("real_time_journey_plan_response", planResponse);
	}

	/**
	 * The service listener is added after the manager starts and removed in onStop before it
	 * stops.
	 */
	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(getActivity());
		spiceManager.addSpiceServiceListener(spiceListener);
	}

	/**
	 * shouldStop runs only if the manager was started; the menu listener is also removed here.
	 */
	@Override
	public void onStop() {
		spiceManager.removeSpiceServiceListener(spiceListener);
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		mAppCompatActivity.getSupportActionBar().removeOnMenuVisibilityListener(menuVisibilityListener);
		super.onStop();
	}

	/**
	 * The adapter is kept across view recreation. A restored planResponse is shown with
	 * reused=true, so the list is not moved to position 1.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final ListView listView = getListView();
		listView.setDivider(getResources().getDrawable(R.drawable.journey_planner_list_view_divider));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.journey_planner_list_view_divider_height));

		if (adapter == null) {
			adapter = new JourneyResultsListViewAdapter(getActivity(), this);
		}

		setListAdapter(adapter);

		setListLoading(false);

		applyFirstTrainOfDay(planRequest);

		if (planResponse != null) {
			showResults(planResponse, true);
		}
	}

	/**
	 * With more than one back-stack entry, pops everything above the first entry but keeps that
	 * entry, since flag 0 is not inclusive; otherwise pops a single entry.
	 */
	@Override
	public void onClickBack(final View view) {
		super.onClickBack(view);

		final FragmentManager fm = getTopFragmentManager();
		final FragmentManager.BackStackEntry stackEntry = fm.getBackStackEntryAt(0);

		if (stackEntry != null && getTopFragmentManager().getBackStackEntryCount() > 1) {
			fm.popBackStack(stackEntry.getId(), 0);
		} else {
			fm.popBackStack();
		}
	}

	/**
	 * The clicked item is taken as a Journey and opened in the detail fragment with the current
	 * request. Disruption analytics are sent only when it has service bulletins.
	 */
	@Override
	public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
		super.onListItemClick(listView, view, position, id);
		final Journey selectedJourney = (Journey) listView.getAdapter().getItem(position);

		if (JourneyUtils.hasServiceBulletins(selectedJourney)) {
			Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("ShowDetailedDisruptionInfoFromResults",
					JourneyResultsListViewFragment.this.planRequest.getOriginCrsCode().getCrsCode(),
					JourneyResultsListViewFragment.this.planRequest.getDestinationCrsCode().getCrsCode());
		}

		getNavigationController().pushFragment(
				JourneyResultFragmentHelper.newFragmentWithRequest(
						JourneyResultDetailParentFragment.class,
						selectedJourney, planRequest
				),
				null, true
		);
	}

	/**
	 * Tracks the opening of the overflow menu only when both CRS codes are set. It is added in
	 * onActivityCreated and onResume and removed in onStop.
	 */
	private final ActionBar.OnMenuVisibilityListener menuVisibilityListener = new ActionBar.OnMenuVisibilityListener() {
		@Override
		public void onMenuVisibilityChanged(boolean isVisible) {
			if(isVisible
					&& JourneyResultsListViewFragment.this.planRequest != null
					&& JourneyResultsListViewFragment.this.planRequest.getOriginCrsCode() != null
					&& JourneyResultsListViewFragment.this.planRequest.getDestinationCrsCode() != null)
				Analytics$JourneyPlannerEvent.trackJourneyPlannerFormatted("OpenMoreOptions",
						JourneyResultsListViewFragment.this.planRequest.getOriginCrsCode().getCrsCode(),
						JourneyResultsListViewFragment.this.planRequest.getDestinationCrsCode().getCrsCode());
		}
	};
}
