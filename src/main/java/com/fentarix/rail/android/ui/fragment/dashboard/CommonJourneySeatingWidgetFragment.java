/*
 * Shows the user's saved common journeys as a dashboard widget with live results. The loader
 * helper delivers the request list to onJourneysLoaded, and applyData stores it as seatingData,
 * hands it to the adapter, toggles the empty view and starts polling. Each polling cycle runs one
 * network request per journey through the shared SpiceManager and reschedules itself on the
 * handler. Each response is merged with remembered cancelled trains, cut to five journeys and
 * enriched with service outlook data before it reaches the adapter. The switch button reverses a
 * journey in place, animates, and writes the new direction to the content provider, with
 * switchInProgress blocking further switches until that write completes.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.fentarix.rail.android.app.analytics.Analytics$CTAEvent;
import com.fentarix.rail.android.app.analytics.Analytics$CommonJourneyEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.CommonJourneySeatingData;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.json.RemoteService;
import com.fentarix.rail.android.io.model.nre.json.Service;
import com.fentarix.rail.android.io.model.nre.json.ServiceError;
import com.fentarix.rail.android.io.model.nre.json.ServiceOutlook;
import com.fentarix.rail.android.io.provider.CommonJourneyRequestLoaderHelper;
import com.fentarix.rail.android.io.provider.CommonJourneyRequestLoaderListener;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.request.nre.DoubleJourneySpiceRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.commonjourneys.AddCommonJourneyFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyMasterFragment;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultFragmentHelper;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
import com.fentarix.rail.android.ui.views.CommonJourneySeatingWidgetAdapterImpl;
import com.fentarix.rail.android.ui.views.CommonJourneyWidget;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.StationLruCache;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class CommonJourneySeatingWidgetFragment extends BaseWidgetFragment
      implements CommonJourneyRequestLoaderListener {

   public static final String TAG = CommonJourneySeatingWidgetFragment.class.getSimpleName();

   /**
    * Bundle key under which seatingData survives recreation in onSaveInstanceState and onCreate.
    */
   private static final String EXTRA_COMMON_JOURNEY_DATA = "common_journey_data";

   /**
    * Delay between polling cycles, used as the postDelayed value in milliseconds. It is read once
    * when the class initialises, so later changes to the property have no effect.
    */
   public static final long refreshInterval = PropertyManagerFactory.getInstance().getCommonJourneyPollingFrequency();

   /**
    * Carries the polling runnable; cancelPendingRequests empties its whole queue with a null
    * token.
    */
   public final Handler handler = new Handler();
   /**
    * Requests for the current polling cycle, filled by the runnable's constructor and re-executed
    * on every run until cancelPendingRequests drains them.
    */
   public final Set<DoubleJourneySpiceRequest> pendingRequests = new HashSet<>();


   public final CommonJourneyWidget.OnItemClickListener itemClickListener = new CommonJourneyWidget.OnItemClickListener() {
      @Override public void onItemClick(final int groupPosition, final int position) {
         final CommonJourneyRequest request = seatingData.getCommonJourneyRequestList().get(groupPosition);

         if (seatingData.getmServiceoutlook(seatingData.getCommonJourneyRequestList().get(groupPosition).getId()) != null) {
            for (Service service : seatingData.getmServiceoutlook(seatingData.getCommonJourneyRequestList().get(groupPosition).getId())) {
               if (service.getJourneyId() != null) {
                  if (service.getJourneyId().equals(String.valueOf(groupPosition))) {

                  }
               }

            }
         }
         // groupPosition is used both as the index into the request list and as the key into the
         // journey map; position picks the outward journey within that group.
         final Journey referenceJourney =
               seatingData.getCommonJourneyMap().get(groupPosition).getOutwardJourneyList().get(position);

         if (JourneyUtils.hasServiceBulletins(referenceJourney)) {
            Analytics$View.trackScreenView("JourneyPlannerDisruptionInfo");
         }

         getNavigationController().pushFragment(
               JourneyResultFragmentHelper.newFragmentWithRequest(JourneyResultDetailParentFragment.class, referenceJourney,
                     request), null, true);
      }
   };

   public final CommonJourneyWidget.OnSwitchClickListener switchClickListener = new CommonJourneyWidget.OnSwitchClickListener() {
      @Override
      public void onSwitchClick(int position, View v) {
         final CommonJourneyRequest request = seatingData.getCommonJourneyRequestList().get(position);
         // When JourneyUtils.isSaved reports the request against the saved list, an error dialog
         // names the two stations, destination first, and nothing is switched.
         if (JourneyUtils.isSaved(request, seatingData.getCommonJourneyRequestList())) {
            final StationLruCache cache = StationLruCache.getInstance();

            String origin = cache.getStationByCode(request.getOriginCrsCode().getCrsCode(), getActivity()).getName();
            String destination = cache.getStationByCode(request.getDestinationCrsCode().getCrsCode(), getActivity()).getName();

            ErrorDialogFragment.newInstance(
                  getString(R.string.duplicate_common_journey_format, destination, origin))
                  .show(getTopFragmentManager(), ErrorDialogFragment.TAG);
         } else if (!switchInProgress && seatingData != null) {
            switchInProgress = true;
            // Origin and destination are swapped on the request object held in seatingData's list,
            // so the in-memory list shows the new direction before it is persisted.
            CrsCode originCrs = request.getOriginCrsCode();
            request.setOriginCrsCode(request.getDestinationCrsCode());
            request.setDestinationCrsCode(originCrs);
            // The database write starts only when this rotation ends, in
            // SwitchAnimatorListener.onAnimationEnd.
            ViewCompat.animate(v)
                  .rotation(180f)
                  .setListener(new SwitchAnimatorListener(request, position))
                  .setDuration(getResources().getInteger(R.integer.anim_long))
                  .start();
         }
      }
   };

   public final CommonJourneyWidget.OnTitleClickListener titleClickListener = new CommonJourneyWidget.OnTitleClickListener() {
      @Override public void onTitleClick(final int position) {
         Analytics$CommonJourneyEvent.trackCommonJourney("JourneySummaryHeader");

         final CommonJourneyRequest journeyRequest =
               seatingData.getCommonJourneyRequestList().get(position);

         getNavigationController().pushFragment(
               JourneyResultsListViewFragment.newInstance(journeyRequest), null, true);
      }
   };

   public SpiceManager spiceManager;

   public CommonJourneyWidget mCommonJourneyWidget;

   public CommonJourneyRequestLoaderHelper loaderHelper;

   public CommonJourneySeatingWidgetAdapterImpl adapter;

   public CommonJourneyAsyncHandler asyncHandler;

   /**
    * Volatile because it is set from click handling and cleared in the async handler's completion
    * callback.
    */
   public volatile boolean switchInProgress;

   /**
    * Shared model for the adapter and every callback. It is null before loading and after
    * onDestroy, which is why the outlook callbacks check it before use.
    */
   public CommonJourneySeatingData seatingData;

   /**
    * Cancelled journeys remembered across polling cycles, keyed by response id, so a cancelled
    * train stays listed after a later response omits it.
    */
   public HashMap<String, List<Journey>> cancelledTrainsMap = new HashMap<>(5);

   /**
    * Orders journeys by scheduled departure, earliest first, using the difference of the two
    * departure values cast to int.
    */
   public Comparator<Journey> departureComparator = new Comparator<Journey>() {
      @Override
      public int compare(Journey o1, Journey o2) {
         return (int) (o1.getScheduledTimetable().getDeparture() - o2.getScheduledTimetable().getDeparture());
      }
   };

   /**
    * The current seatingData is reused only when its request list equals the new one; any change
    * yields a fresh object, so responses cached for the old list are dropped.
    */
   @Override public void onJourneysLoaded(final ArrayList<CommonJourneyRequest> journeyRequests) {
      final CommonJourneySeatingData data;
      if (seatingData != null) {
         if (seatingData.getCommonJourneyRequestList().equals(journeyRequests)) {
            data = seatingData;
         } else {
            data = new CommonJourneySeatingData();
         }
      } else {
         data = new CommonJourneySeatingData();
      }

      data.setCommonJourneyRequests(journeyRequests);

      // update the data with what we have
      applyData(data);
   }

   /**
    * Removes every queued callback, including the next scheduled poll, then cancels and discards
    * each request. With an empty set, only the handler is cleared.
    */
   public final void cancelPendingRequests() {
      handler.removeCallbacksAndMessages(null);
      if (!pendingRequests.isEmpty()) {
         final Iterator<DoubleJourneySpiceRequest> iter = pendingRequests.iterator();
         while (iter.hasNext()) {
            final DoubleJourneySpiceRequest nextRequest = iter.next();
            nextRequest.cancel();
            iter.remove();
         }
         pendingRequests.clear();
      }
   }

   /**
    * Does nothing until data exists. Cancelling first keeps a single runnable chain and a single
    * request set alive, because each new runnable adds its own requests.
    */
   public final void startPolling() {
      if (seatingData == null) {
         return;
      }

      // make sure to cancel any pending requests
      cancelPendingRequests();

      // The constructor fills pendingRequests; posting runs the first cycle on the next pass of
      // the handler's loop.
      final Runnable runnable = new CommonJourneyRequestRunnable(seatingData);
      handler.post(runnable);
   }

   /**
    * True only for non-null data with a non-empty request list; for example, an empty list gives
    * false, and callers then show the empty view.
    */
   public final boolean isDataValid(final CommonJourneySeatingData data) {
      return data != null && data.getCommonJourneyRequestList() != null
            && !data.getCommonJourneyRequestList().isEmpty();
   }

   /**
    * Runs from onViewCreated, so every new view gets a fresh adapter with the three listeners
    * attached.
    */
   public final void setupWidget() {
      adapter = new CommonJourneySeatingWidgetAdapterImpl(getActivity());
      mCommonJourneyWidget.setAdapter(adapter);
      mCommonJourneyWidget.setOnItemClickListener(itemClickListener);
      mCommonJourneyWidget.setOnSwitchClickListener(switchClickListener);
      mCommonJourneyWidget.setOnTitleClickListener(titleClickListener);
   }

   /**
    * Null is ignored. Polling starts even when the list is empty; the runnable then queues no
    * requests and only reschedules itself.
    */
   public final void applyData(final CommonJourneySeatingData data) {
      if (data == null) {
         return;
      }
      boolean isValid = isDataValid(data);
      // save the data and push it to the adapter
      seatingData = data;
      adapter.setSeatingData(seatingData);
      setEmptyViewVisible(!isValid);
      startPolling();
   }

   @Override public int getContentLayoutId() {
      return R.layout.fragment_common_journeys_widget;
   }

   /**
    * Inflated without a parent; the base fragment decides where it is placed.
    */
   @Override public View createEmptyView(LayoutInflater inflater) {
      final TextView mEmptyView = (TextView) inflater.inflate(
            R.layout.empty_widget, null, false);
      mEmptyView.setText(R.string.add_a_common_journey);
      return mEmptyView;
   }

   @Override public int getTitleResId() {
      return R.string.common_journeys;
   }

   @Override public void onEmptyViewClicked(View v) {
      Analytics$CTAEvent.trackCallToAction("AddCommonJourney");
      getNavigationController().pushFragment(AddCommonJourneyFragment.newInstance(), null, true);
   }

   @Override public void onSettingsClicked(View v) {
      Analytics$View.trackScreenView("CommonJourneysEdit");
      Analytics$CommonJourneyEvent.trackCommonJourney("Edit");
      getNavigationController().pushFragment(EditCommonJourneyMasterFragment.newInstance(), null, true);
   }

   /**
    * Also reached from the pull-to-refresh event. It restarts polling immediately instead of
    * waiting for the next interval.
    */
   @Override public void onConnectionRestored() {
      startPolling();
      showProgress();
   }

   /**
    * The parent fragment must implement Spiced, otherwise the cast throws. Restoring the saved
    * data lets onJourneysLoaded reuse it when the loaded request list is equal.
    */
   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      spiceManager = ((Spiced) getParentFragment()).getSpiceManager();
      asyncHandler = new CommonJourneyAsyncHandler(getActivity().getContentResolver());
      loaderHelper = new CommonJourneyRequestLoaderHelper(getActivity(), this, this);
      loaderHelper.startLoading();
      if (savedInstanceState != null) {
         seatingData = savedInstanceState.getParcelable(EXTRA_COMMON_JOURNEY_DATA);
      }
      setHasOptionsMenu(true);
   }

   /**
    * The fields are nulled so that late outlook callbacks see a null seatingData or adapter and
    * return early. The loader is paused before its helper is dropped.
    */
   @Override public void onDestroy() {
      seatingData = null;
      adapter = null;
      mCommonJourneyWidget = null;
      pendingRequests.clear();
      loaderHelper.pause();
      loaderHelper = null;
      asyncHandler = null;
      super.onDestroy();
   }

   /**
    * Otto delivers this only between register in onStart and unregister in onStop.
    */
   @Subscribe
   public void onPullToRefresh(PullToRefreshEvent event) {
      onConnectionRestored();
   }

   @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putParcelable(EXTRA_COMMON_JOURNEY_DATA, seatingData);
   }

   /**
    * Polling is not restarted here; startPolling runs only from applyData, onConnectionRestored or
    * a pull-to-refresh event.
    */
   @Override public void onStart() {
      super.onStart();
      BusProvider.getInstance().getBus().register(this);
      loaderHelper.resume();
   }

   /**
    * Polling stops while the fragment is not visible, because cancelPendingRequests also removes
    * the scheduled next run.
    */
   @Override public void onStop() {
      BusProvider.getInstance().getBus().unregister(this);
      cancelPendingRequests();
      super.onStop();
   }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      setupWidget();
   }

   /**
    * The constructor marks each shared request object with the CHECK_ALTERNATIVES enquiry type and
    * wraps it in a DoubleJourneySpiceRequest added to pendingRequests.
    */
   public final class CommonJourneyRequestRunnable implements Runnable {
      public CommonJourneyRequestRunnable(final CommonJourneySeatingData data) {
         for (final CommonJourneyRequest request : data.getCommonJourneyRequestList()) {
            request.setRealTimeEnquiryType(RealTimeEnquiryType.CHECK_ALTERNATIVES);
            pendingRequests.add(
                  new DoubleJourneySpiceRequest(request, spiceManager));
         }
      }

      /**
       * Clearing the queue first guarantees that only one repost of this runnable is ever waiting.
       * Each request runs without a retry policy, since the next cycle repeats it anyway.
       */
      @Override public void run() {
         // remove any pending callbacks
         handler.removeCallbacksAndMessages(null);

         for (SpiceRequest request : pendingRequests) {
            request.setRetryPolicy(null);
            spiceManager.execute(request, new CommonJourneyRequestListener());
         }
         handler.postDelayed(this, refreshInterval);
      }
   }

   public final class CommonJourneyRequestListener
         implements RequestListener<CommonJourneyResponse> {
      private CommonJourneyRequestListener() {
      }

      /**
       * A failed request hides the empty view and leaves the adapter's current data as it is.
       */
      @Override public void onRequestFailure(SpiceException spiceException) {
         setEmptyViewVisible(false);
      }

      @Override public void onRequestSuccess(final CommonJourneyResponse journeyResponse) {
         // merge remembered cancelled trains that still lie ahead, keeping at most five
         final List<Journey> cancelledJourneys = journeyResponse.getCancelledTrainList();
         if (cancelledJourneys != null && !cancelledJourneys.isEmpty()) {
            if (cancelledTrainsMap.containsKey(journeyResponse.getId())) {
               List<Journey> currentCancelledTrains = cancelledTrainsMap.get(journeyResponse.getId());
               int cancelledTrainsCount = currentCancelledTrains.size();
               // Example: the response has 2 cancelled trains and 4 are remembered, so maxAmount
               // is 3 and the loop adds at most 3 remembered trains that are still ahead and not
               // already in the list. The response's own list is changed and stored as the new
               // entry.
               int maxAmount = 5 - cancelledJourneys.size();

               if(cancelledTrainsCount > maxAmount) {
                  cancelledTrainsCount = maxAmount;
               }

               for (Journey journey : currentCancelledTrains) {

                  if(cancelledTrainsCount == 0) {
                     break;
                  }

                  // Departures are compared with System.currentTimeMillis, so they are epoch
                  // milliseconds; trains that have already left are not carried forward.
                  if(journey.getScheduledTimetable().getDeparture() < System.currentTimeMillis()) {
                     continue;
                  }

                  if (!cancelledJourneys.contains(journey)) {
                     cancelledJourneys.add(journey);
                     cancelledTrainsCount--;
                  }
               }
                cancelledTrainsMap.put(journeyResponse.getId(), cancelledJourneys);
            } else {
               cancelledTrainsMap.put(journeyResponse.getId(), cancelledJourneys);
            }
         }


         if (cancelledTrainsMap.containsKey(journeyResponse.getId())) {
            List<Journey> currentCancelledTrains = cancelledTrainsMap.get(journeyResponse.getId());
            // Iterating over an array copy allows removal from the stored list inside the loop.
            // Past departures are pruned from memory and later ones are appended to the outward
            // list.
            for (Journey journey : currentCancelledTrains.toArray(new Journey[currentCancelledTrains.size()])) {

               if(journey.getScheduledTimetable().getDeparture() < System.currentTimeMillis()) {
                  currentCancelledTrains.remove(journey);
               } else {
                  journeyResponse.addOutwardJourney(journey);
               }

            }
         }
         // Sorting by departure and then keeping the first five leaves the earliest five; for
         // example, 7 journeys become the 5 soonest. subList is a view of the sorted list.
         Collections.sort(journeyResponse.getOutwardJourneyList(),departureComparator);
         if(journeyResponse.getOutwardJourneyList().size() > 5) {
            journeyResponse.setOutwardJourneyList(journeyResponse.getOutwardJourneyList().subList(0, 5));
         }

         com.fentarix.rail.android.io.model.nre.json.JPRequest JPRequest = new com.fentarix.rail.android.io.model.nre.json.JPRequest(journeyResponse.getOutwardJourneyList());

         // Both branches return early once the fragment is destroyed. The error branch stores the
         // response without outlook data, so journeys still appear.
         RemoteService.getInstance().getServiceInfo(JPRequest, new com.fentarix.rail.android.io.model.nre.json.BusesCallback<ServiceOutlook>(getActivity()) {
            @Override
            public void onError(Call<ServiceOutlook> call, ServiceError error) {
               if (seatingData == null || adapter == null) {
                  return;
               }
               seatingData.putCommonJourneyResponse(journeyResponse);
               adapter.setSeatingData(seatingData);
               final boolean isValid = isDataValid(seatingData);
               clearLastUpdate();
               setEmptyViewVisible(!isValid);

            }

            @Override
            public void onSuccess(Call<ServiceOutlook> call, Response<ServiceOutlook> response) {
               if (seatingData == null || adapter == null) {
                  return;
               }
               adapter.setServiceOutlookResponse(response);
               // Services are stored under the response id; the item click handler reads them back
               // with the request id.
               seatingData.addServiceoutlook(journeyResponse.getId(), response.body().getServices());
               seatingData.putCommonJourneyResponse(journeyResponse);
               adapter.setSeatingDataAndOutlook(seatingData, response.body());
               final boolean isValid = isDataValid(seatingData);
               clearLastUpdate();
               setEmptyViewVisible(!isValid);
            }
         });
      }
   }

   /**
    * Holds the reversed request and its group position until the rotation ends.
    */
   public final class SwitchAnimatorListener implements ViewPropertyAnimatorListener {
      public final CommonJourneyRequest request;
      public final int position;

      public SwitchAnimatorListener(final CommonJourneyRequest request, final int position) {
         this.request = request;
         this.position = position;
      }

      @Override public void onAnimationStart(View view) {
         // nothing to do
      }

      /**
       * Removing the map entry for this position discards results fetched for the old direction
       * before the new direction is written.
       */
      @Override public void onAnimationEnd(View view) {
         seatingData.getCommonJourneyMap().remove(position);
         asyncHandler.persistJourneyDirection(request);
      }

      @Override public void onAnimationCancel(View view) {
         // nothing to do
      }
   }

   /**
    * AsyncQueryHandler performs the update on a worker thread and calls onUpdateComplete on the
    * thread that created this handler.
    */
   public class CommonJourneyAsyncHandler extends AsyncQueryHandler {

      public CommonJourneyAsyncHandler(ContentResolver cr) {
         super(cr);
      }

      public final void persistJourneyDirection(final CommonJourneyRequest request) {
         Analytics$CommonJourneyEvent.trackCommonJourney("CHANGE_DIRECTION");
         final ContentValues values = new ContentValues();

         // The stored row gets the journey key and both station codes as they are after the swap,
         // matched by the request id in the URI.
         values.put("journey_id", JourneyUtils.journeyKey(request));
         values.put("origin", request.getOriginCrsCode().getStationCrs());
         values.put("destination", request.getDestinationCrsCode().getStationCrs());
         // The token is handed back to onUpdateComplete, which does not check it.
         startUpdate(12, null,
               JourneyContract.SavedJourneys.uriForJourneyId(request.getId()), values, null, null);
      }

      /**
       * The flag is cleared whatever the updated row count is, so a write that changed no rows
       * still re-enables switching.
       */
      @Override public void onUpdateComplete(int token, Object cookie, int result) {
         super.onUpdateComplete(token, cookie, result);
         switchInProgress = false;
      }
   }
}
