/*
 * Shows one smartcard product, read as a Type22, on a card-style layout, with visibility rules
 * taken from ITSOUtils checks. createFragment stores the product in the arguments and builds the
 * static endpoints. onCreateView reads the product back, starts an async route lookup, inflates
 * and injects the views, and fills them in. onStart fetches the customer, and that fetch may chain
 * into a smartcard fetch. The activate button opens a bottom sheet whose confirm path calls
 * HMAC_util.activate. activationCallback then navigates, either after a short delay on success or
 * at once on failure.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.vrdg.VRDG;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics$FlexiDetailEvent;
import com.fentarix.rail.android.io.model.otrl.Customer;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.customers.CustomerEndpoint;
import com.fentarix.rail.android.io.retrofit.customers.CustomerResponse;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.smartcard.RouteResponse;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardEndpoint;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardResponse;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.ui.views.CustomTypefaceSpan;
import com.fentarix.rail.android.ui.views.TextViewWithFont;
import com.fentarix.rail.android.util.AssetUtils;
import com.fentarix.rail.android.util.ITSOUtils;
import com.fentarix.rail.android.util.TypefaceUtils;
import com.fentarix.rail.android.util.flexi.HMAC_util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The public view fields are filled by FlexiTicketFragment$$ViewInjector during onCreateView. They
 * are null before that.
 */
public class FlexiTicketFragment extends BaseFragment {

    public View notYetValidView;

    public View ticketView;

    public TextView passType;

    public TextView ticketRoute;

    public TextView ticketStatus;

    public TextView ticketType;

    public TextView ticketClass;

    public TextView ticketValidity;

    public LinearLayout activate;

    public TextViewWithFont flexi_tickets_reamaining;

    public View delayRepay;

    public View delayRepayLabel;

    /**
     * Set in onCreateView from the fragment_show_stop_info container and exposed through
     * getBottomSheetBehavior.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Static, so every instance shares these endpoints. Each createFragment call replaces them,
     * and onCreateView builds them if they are still null.
     */
    public static SmartcardEndpoint smartcardEndpoint;
    public static CustomerEndpoint customerEndpoint;

    /**
     * Assigned from the arguments in onCreateView. onResume, openMoreInfo and the activation
     * callbacks read it, so they depend on onCreateView having run.
     */
    public Product product;

    /**
     * The "ticket" key must match the one onCreateView reads. Each call rebuilds the shared
     * endpoints, which replaces those held by every other instance.
     */
    public static FlexiTicketFragment createFragment(Product ticket) {
        FlexiTicketFragment fragment = new FlexiTicketFragment();
        Bundle args = new Bundle();
        args.putSerializable("ticket", ticket);
        fragment.setArguments(args);
        createEndpoints();
        return fragment;
    }

    /**
     * One configured builder is built twice, so both endpoints carry the same authentication
     * interceptor but use separate RestAdapter instances.
     */
    private static void createEndpoints() {
        RestAdapter.Builder builder = new OtrlRestAdapterBuilder();
        builder.setRequestInterceptor(new AuthenticationInterceptor());
        smartcardEndpoint = builder.build().create(SmartcardEndpoint.class);
        customerEndpoint = builder.build().create(CustomerEndpoint.class);
    }

    /**
     * On success, a non-null description replaces the validity range text. A null result along the
     * chain raises a NullPointerException that is caught, which leaves the range text in place. On
     * failure the validity row is hidden.
     */
    private Callback<RouteResponse> routeCallback = new Callback<RouteResponse>() {
        @Override
        public void success(RouteResponse routeResponse, Response response) {
            try {
                if (routeResponse.getResult().getDescription() != null) {
                    ticketValidity.setText(routeResponse.getResult().getDescription());
                }
            } catch (NullPointerException ignored) {
            }
        }

        @Override
        public void failure(RetrofitError error) {
            ticketValidity.setVisibility(View.GONE);
        }
    };

    /**
     * Asks for smartcard details only when the customer has a smartcard or has registered one.
     * Failure does nothing.
     */
    public Callback<CustomerResponse> customerCallback = new Callback<CustomerResponse>() {
        @Override
        public void success(CustomerResponse customerResponse, Response response) {
            final Customer customer = customerResponse.getCustomer();
            if (customer.hasSmartcard() || customer.isSmartcardRegistered()) {
                retrieveSmartcardDetails();
            }
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

    public Callback<SmartcardResponse> smartcardCallback = new Callback<SmartcardResponse>() {
        @Override
        public void success(SmartcardResponse smartcardResponse, Response response) {
            smartcardResponse.getSmartcard().getCardStatus();
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every Type22 cast below requires the stored product to be a Type22; any other Product
        // subtype throws ClassCastException here.
        product = (Product) getArguments().getSerializable("ticket");

        // The endpoints can be null when the fragment was built without createFragment, as when
        // the system restores it.
        if (smartcardEndpoint == null || customerEndpoint == null) {
            createEndpoints();
        }

        // The route is looked up only when getRouteCode() is non-empty. Until the callback runs, the row
        // shows the validity range text set below.
        if (((Type22) product).getRouteCode() != null && !((Type22) product).getRouteCode().isEmpty()) {
            // Retrofit delivers the callback later on the main thread. By then inject below has
            // set ticketValidity, even though this request starts before inflation.
            smartcardEndpoint.getRouteInfo(((Type22) product).getRouteCode(), "YOUR_CLIENT_ID", routeCallback);
        }

        // Blocked counts as expired for the background and the status row. The activate rule
        // further down checks only isExpired.
        final boolean expired = ITSOUtils.isExpired(product) || ITSOUtils.isBlocked(product);

        final boolean staffPass = ITSOUtils.isStaffPass(product);

        final boolean keyGoPass = ITSOUtils.isKeyGo(product);

        View view = inflater.inflate(R.layout.fragment_flex_ticket, container, false);
        // Must run before any view field below is touched, because those fields are null until
        // injected.
        ButterKnife.inject(this, view);

        final TextView expiryMessage = view.findViewById(R.id.flexi_tickets_expiry);
        expiryMessage.setText(getExpiryMessage(product));

        ticketView.setBackgroundResource(expired ? R.drawable.bg_smartcard_invalid_selected : R.drawable.bg_smartcard_active_selected);
        // Converts 19dp to pixels, and the +0.5f rounds to the nearest pixel. At density 1.5, 28.5
        // + 0.5 gives 29 px. At 2.75, 52.25 + 0.5 = 52.75 truncates to 52 px.
        int padding = (int) ((19 * getResources().getDisplayMetrics().density) + 0.5f);
        ticketView.setPadding(padding, padding, padding, padding);

        passType.setVisibility(staffPass ? View.VISIBLE : View.GONE);
        String destination = ITSOUtils.getDestinationName(product, getContext());
        String origin = ITSOUtils.getOriginName(product, getContext());
        ticketRoute.setText(formatRouteText(destination, origin));
        // The route text is still set, but the row is hidden for staff and keyGoPass products.
        ticketRoute.setVisibility(staffPass || keyGoPass ? View.GONE : View.VISIBLE);
        ticketType.setText(ITSOUtils.getTicketTypeName(product));
        ticketClass.setText(ITSOUtils.getClassName(product));

        ticketStatus.setVisibility(expired ? View.VISIBLE : View.GONE);
        // Picks the cancelled text when blocked and the expired text otherwise. The row shows only
        // when the expired flag above is true.
        ticketStatus.setText(ITSOUtils.isBlocked(product) ? R.string.smartcard_ticket_cancelled : R.string.smartcard_ticket_expired);

        // Starting text; routeCallback may replace it once the route lookup returns.
        ticketValidity.setText(ITSOUtils.getValidityRangeText(product));

        if (ITSOUtils.isFlexiSeason(product)) {
            // Assumes getValueGroups() holds at least one VRDG element. If it is empty, get(0) throws and the
            // view is never created.
            flexi_tickets_reamaining.setText(String.format("Passes remaining %s / %s", ((Type22) product).getVRType22().getRemainingPasses(), ((Type22) product).getValueGroups().get(0).getLength()));
        }

        final CoordinatorLayout fragmentShowStopInfo = view.findViewById(R.id.fragment_show_stop_info);
        bottomSheetBehavior = BottomSheetBehavior.from(fragmentShowStopInfo);
        // A peek height of 0 hides the collapsed sheet entirely. The callback below turns any drag
        // into a full expand, so the sheet cannot be left part-way.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // The button is hidden when the product is expired, has no flexi trips, is future-valid,
        // or is used and a today pass. In every other case it keeps its layout visibility, since
        // nothing here sets it to VISIBLE.
        if (ITSOUtils.isExpired(product)) {
            activate.setVisibility(View.GONE);
        } else {
            if (!ITSOUtils.hasFlexiTrips(product)) {
                activate.setVisibility(View.GONE);
            } else {
                if (ITSOUtils.isFutureValid(product)) {
                    activate.setVisibility(View.GONE);
                } else {
                    if (!ITSOUtils.isUnused(product)) {
                        if (ITSOUtils.isTodayPass(product)) {
                            activate.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        // The listener is attached even when the button is hidden.
        activate.setOnClickListener(v -> showActivationDialog(v));


        Date startDate = ITSOUtils.getStartDate(product);
        // True only when a start date exists and is strictly later than now. A null start date
        // counts as already started.
        boolean passValid = startDate != null && startDate.after(new Date());

        boolean hideMessage = !passValid;

        // The not-yet-valid notice is shown only for a start date in the future.
        notYetValidView.setVisibility(hideMessage ? View.GONE : View.VISIBLE);

        delayRepay.setVisibility(staffPass ? View.GONE : View.VISIBLE);
        delayRepayLabel.setVisibility(staffPass ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flexi-season title overrides the expired or active title chosen just before it.
        final boolean expired = ITSOUtils.isExpired(product) || ITSOUtils.isBlocked(product);
        ActionBar supportActionBar = mAppCompatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(expired ? R.string.smartcard_tickets_title_expired : R.string.smartcard_tickets_title_active);
            if (ITSOUtils.isFlexiSeason(product)) {
                supportActionBar.setTitle("Flexi");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the customer, and possibly the smartcard, is fetched again each
        // time the fragment returns to the foreground. onCreateView has already ensured
        // customerEndpoint is non-null.
        retrieveCustomerDetails();
    }

    private void retrieveCustomerDetails() {
        customerEndpoint.get(PrefsHelperFactory
                .getInstance().getUserId(), customerCallback);
    }

    private void retrieveSmartcardDetails() {
        smartcardEndpoint.getSmartcard(PrefsHelperFactory
                .getInstance().getUserId(), smartcardCallback);
    }


    /**
     * Hands the same product to SmartcardTicketInfoFragment and pushes it under that class's
     * simple name.
     */
    public void openMoreInfo() {
        getNavigationController().pushFragment(SmartcardTicketInfoFragment.newInstance(product), SmartcardTicketInfoFragment.class.getSimpleName(), true);
    }

    public void showFastTrackWebsite() {
        // Clear the whole back stack.
        FragmentManager fragmentManager = getTopFragmentManager();
        // Popping the first entry with POP_BACK_STACK_INCLUSIVE removes it and everything above
        // it. An empty stack is left alone.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Show in web view
        getNavigationController().pushFragment(OtrlWebViewFragment.newInstance("https://repay-portal.example/?source=app"), null, true);
    }

    /**
     * Static. The product's directory entry must be an IPEDirEntry. The expiry date is formatted
     * with ITSOUtils.dateFormat into "Passes expire on …".
     */
    public static String getExpiryMessage(Product ticket) {
        Date expiry = ((IPEDirEntry) ticket.getDirEntry()).getExpiryDate().getTime();
        return ITSOUtils.isExpired(ticket) ? String.format("Passes expire on %s", ITSOUtils.dateFormat.format(expiry)) : String.format("Passes expire on %s", ITSOUtils.dateFormat.format(expiry));
    }

    public final SpannableString formatRouteText(String destination, String origin) {
        // Destination comes first. For "Leeds" and "York" the text is "Leeds to York": the first
        // bold span covers 0 to 5, and the second starts at 4 + 5 = 9, the 4 being the length of "
        // to ", and ends at 13.
        final SpannableString routeText = new SpannableString(String.format("%s to %s", destination, origin));
        final Typeface boldTypeface = TypefaceUtils.getTypeface(getContext().getAssets(), AssetUtils.Asset.NUNITO_BOLD.getPath());
        routeText.setSpan(new CustomTypefaceSpan("nunito-bold", boldTypeface), 0, destination.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        routeText.setSpan(new CustomTypefaceSpan("nunito-bold", boldTypeface), 4 + destination.length(), 4 + destination.length() + origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return routeText;
    }

    /**
     * Bound to the main looper, so the delayed navigation after activation runs on the UI thread.
     */
    private android.os.Handler changeView = new android.os.Handler(Looper.getMainLooper());

    /**
     * The analytics event is sent before the sheet is built. Listeners are attached after show,
     * using views from confirmView.
     */
    private void showActivationDialog(View v) {
        Analytics$FlexiDetailEvent.trackFlexiDetail("FlexiTicketActivationDetailView");

        View confirmView = getLayoutInflater().inflate(R.layout.dialog_confirm_activation, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(confirmView);
        bottomSheetDialog.show();

        final View cancelButton = confirmView.findViewById(R.id.cancel_flexi);
        // The lookup is on confirmView, so it finds the dialog's button rather than the fragment's
        // own view with the same id.
        final View activateButton = confirmView.findViewById(R.id.actitvate_flexi);

        cancelButton.setOnClickListener(button -> bottomSheetDialog.cancel());
        activateButton.setOnClickListener(button -> confirmActivation(bottomSheetDialog, button));


    }

    /**
     * The sheet is cancelled right after the request starts, without waiting for the result. The
     * outcome is handled only by activationCallback.
     */
    private void confirmActivation(final BottomSheetDialog bottomSheetDialog, View v) {
        Analytics$FlexiDetailEvent.trackFlexiDetail("FlexiTicketActivationConfirmDetailView");
        HMAC_util hmac_util = new HMAC_util();
        hmac_util.activate(product, smartcardEndpoint, activationCallback);
        bottomSheetDialog.cancel();
    }


    /**
     * Both outcomes end by pushing LoadFlexiSmartcardFragment. Success pushes it after a fresh
     * detail screen and a 500 ms delay; failure pushes it at once after an optional toast.
     */
    public Callback<Object> activationCallback = new Callback<Object>() {


        @Override
        public void success(Object o, Response response) {
            changeView.postDelayed(() -> navigateAfterActivation(), 500);
        }

        private void navigateAfterActivation() {
            // createFragment rebuilds the static endpoints as a side effect. The push uses
            // SmartcardTicketFragment's simple name as its tag even though it pushes a
            // FlexiTicketFragment.
            getSuccessNavigationController(FlexiTicketFragment.this)
                    .pushFragment(createFragment(product), SmartcardTicketFragment.class.getSimpleName(), true);
            getRetryNavigationController(FlexiTicketFragment.this)
                    .pushFragment(LoadFlexiSmartcardFragment.newInstance(), LoadFlexiSmartcardFragment.class.getSimpleName(), true);
        }

        @Override
        public void failure(RetrofitError error) {
            // Tries to parse the body as the app's Error model and show its message. Any exception
            // while parsing or showing is swallowed, and the navigation below still runs.
            try {
                com.fentarix.rail.android.io.model.otrl.Error smartcardError = (com.fentarix.rail.android.io.model.otrl.Error) error.getBodyAs(com.fentarix.rail.android.io.model.otrl.Error.class);
                String errormessage = smartcardError.getErrors().getMessage();
                Toast.makeText(getContext(), errormessage, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
            getFailureNavigationController(FlexiTicketFragment.this)
                    .pushFragment(LoadFlexiSmartcardFragment.newInstance(), LoadFlexiSmartcardFragment.class.getSimpleName(), true);
        }
    };

    /**
     * The failure, success and retry getters all return the same getNavigationController() result.
     */
    public static NavigationController getFailureNavigationController(FlexiTicketFragment fragment) {
        return fragment.getNavigationController();
    }

    public static NavigationController getSuccessNavigationController(FlexiTicketFragment fragment) {
        return fragment.getNavigationController();
    }

    public static NavigationController getRetryNavigationController(FlexiTicketFragment fragment) {
        return fragment.getNavigationController();
    }

    /**
     * Static accessors that expose instance or shared state to callers outside the fragment.
     */
    public static BottomSheetBehavior getBottomSheetBehavior(FlexiTicketFragment fragment) {
        return fragment.bottomSheetBehavior;
    }

    public static SmartcardEndpoint getSmartcardEndpoint() {
        return FlexiTicketFragment.smartcardEndpoint;
    }

    public static Callback getSmartcardCallback(FlexiTicketFragment flexiTicketFragment) {
        return flexiTicketFragment.smartcardCallback;
    }
}
