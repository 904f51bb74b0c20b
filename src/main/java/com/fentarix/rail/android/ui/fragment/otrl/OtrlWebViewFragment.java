/*
 * Hosts a WebView that loads a booking-site page given in the arguments and adapts that site's
 * flows to the app. It watches finished and requested URLs to set the action bar title, mark a
 * flow as ended, start PayPal checkout through Braintree, and act on exit, logout and
 * external-link markers. OtrlWebViewClient reacts to page loads, errors and requests, while
 * OtrlWebChromeClient opens pop-up windows in a second WebView inside mWindowContainer and routes
 * file choosers and geolocation prompts. Request callbacks post title and connectivity tasks to a
 * main-looper Handler whose queue is cleared in onStop. Back presses peel off the basket modal, a
 * pop-up window and page history before falling back to the end-flow navigation chosen at
 * creation.
 */
package com.fentarix.rail.android.ui.fragment.otrl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PayPalRequest;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics$BuyTicketEvent;
import com.fentarix.rail.android.app.analytics.Analytics$WebViewEvent;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.app.events.MenuItemEvent;
import com.fentarix.rail.android.app.events.OtrlLoginCancelledEvent;
import com.fentarix.rail.android.io.model.otrl.UriFragmentAction;
import com.fentarix.rail.android.io.paypal.PayPalResponseListener;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.auth.AuthEndpoint;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;
import com.fentarix.rail.android.ui.activity.ConnectivityAndErrorAwareActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.CookieUtils;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.PhotoChooserHelper;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.RemoveCookieTask;
import com.fentarix.rail.android.util.StoreCookieTask;
import com.thameslinkgreatnorthern.ontrack.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OtrlWebViewFragment extends BaseFragment {
    private static final String CLOSE_MODAL_ON_BACK_KEY = "close_modal_on_back";
    private static final String CURRENCY_CODE_GBP = "GBP";
    /**
     * Values for the end-flow action argument. newInstance logs a tap event for each non-zero
     * value, and onBackPressed, once an order has completed, maps them to a menu destination: 1 to
     * the ticket wallet, 2 and 4 to the journey planner, 3 to train tickets, and 0 to default back
     * handling.
     */
    public static final int END_FLOW_ACTION_BUY_TICKETS = 3;
    public static final int END_FLOW_ACTION_JOURNEY_PLANNER_DETAILS = 4;
    public static final int END_FLOW_ACTION_JOURNEY_PLANNER_RESULTS = 2;
    private static final String END_FLOW_ACTION_KEY = "end_flow_action_key";
    public static final int END_FLOW_ACTION_NONE = 0;
    public static final int END_FLOW_ACTION_TICKET_WALLET = 1;
    private static final int GLOBAL_PERMISSION_REQUEST_CODE = 1000;
    /**
     * Any intercepted request URL containing this string starts the PayPal sequence, using that
     * URL's query parameters.
     */
    private static final String OTRL_PAYPAL_CALLBACK_URL = "https://app.example/paypal";
    private static final String SHOULD_UPDATE_TITLE = "should_update_title";
    private static final String TITLE_KEY = "title";
    private static final String URI_FILE_PATH = "URI_FILE_PATH";
    private static final String URI_FRAGMENT_ACTION_KEY = "uri_fragment_action";
    private static final String URL_KEY = "url";
    private static final String WEB_VIEW_HAS_FAILED = "web_view_has_failed";
    /**
     * Maps a substring of a delay-repay URL to the title shown for that step; it is filled in the
     * static block below.
     */
    private static final Map<String, String> delayRepayUrlMap;
    /**
     * Both location permissions are requested together on each start whenever either one is
     * missing.
     */
    private String[] globalPermissionArray = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private AuthEndpoint mAuthEndpoint;
    /**
     * Set when the checkout menu item opens the basket modal, so that the next back press closes
     * the modal instead of navigating.
     */
    private boolean mCloseModalOnBack;
    public TextView mErrorTextView;
    public View mErrorViewContainer;
    /**
     * Handler on the main looper; title and connectivity work from the request callbacks is posted
     * here so it touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onDetach and checked by posted tasks and by the geolocation prompt, which can run
     * after the fragment has lost its activity.
     */
    private boolean mIsDetached;
    public View mProgressViewContainer;
    private PhotoChooserHelper mPhotoChooserHelper = new PhotoChooserHelper();
    /**
     * Cleared once the web flow reports cancellation, after which UpdateTitleTask stops changing
     * the action bar.
     */
    private boolean mShouldUpdateTitle;
    /**
     * Latest title derived from a request URL; it is saved with the state and reapplied in
     * onResume.
     */
    private String mTitle;
    private UriFragmentAction mUriFragmentAction;
    private String mUrl;
    public WebView mWebView;
    /**
     * Set by onReceivedError and reset by loadUrl; while it is set, onPageFinished leaves the
     * error view showing.
     */
    private boolean mWebViewHasFailed;
    public FrameLayout mWindowContainer;
    /**
     * Second WebView for a pop-up window; it is null whenever no window is open.
     */
    public WebView windowWebView;
    /**
     * Becomes true once a request URL contains order-complete, which switches onBackPressed to the
     * end-flow navigation.
     */
    private boolean mFlowEnded = false;
    private int mEndFlowAction = 0;

    /**
     * Uses an empty UriFragmentAction and no end-flow action.
     */
    public static OtrlWebViewFragment newInstance(String url) {
        return newInstance(url, new UriFragmentAction(), END_FLOW_ACTION_NONE);
    }

    public static OtrlWebViewFragment newInstance(String url, int endFlowAction) {
        return newInstance(url, new UriFragmentAction(), endFlowAction);
    }

    public static OtrlWebViewFragment newInstance(String url, UriFragmentAction uriFragmentAction) {
        return newInstance(url, uriFragmentAction, END_FLOW_ACTION_NONE);
    }

    /**
     * Logs which screen led to the purchase tap for actions 1 to 4 (action 3 as a purchase event,
     * the others as web view events). It then stores the URL, action and URI action in the
     * arguments that onCreate reads. Example: endFlowAction 2 logs BuyNowTapped from
     * ResultsScreen.
     */
    public static OtrlWebViewFragment newInstance(String url, UriFragmentAction uriFragmentAction, int endFlowAction) {
        if (endFlowAction != END_FLOW_ACTION_TICKET_WALLET) {
            if (endFlowAction != END_FLOW_ACTION_JOURNEY_PLANNER_RESULTS) {
                if (endFlowAction != END_FLOW_ACTION_BUY_TICKETS) {
                    if (endFlowAction == END_FLOW_ACTION_JOURNEY_PLANNER_DETAILS) {
                        Analytics$WebViewEvent.trackWebView("BuyNowTapped", "DetailsScreen");
                    }
                } else {
                    Analytics$BuyTicketEvent.trackPurchase("BuyNowTapped", "MenuScreen");
                }
            } else {
                Analytics$WebViewEvent.trackWebView("BuyNowTapped", "ResultsScreen");
            }
        } else {
            Analytics$WebViewEvent.trackWebView("BuyNowTapped", "TicketWalletScreen");
        }
        Bundle bundle = new Bundle(1);
        bundle.putString(URL_KEY, url);
        bundle.putInt(END_FLOW_ACTION_KEY, endFlowAction);
        bundle.putParcelable(URI_FRAGMENT_ACTION_KEY, uriFragmentAction);
        OtrlWebViewFragment otrlWebViewFragment = new OtrlWebViewFragment();
        otrlWebViewFragment.setArguments(bundle);
        return otrlWebViewFragment;
    }

    /**
     * Called on every onStart. It asks the activity for both location permissions whenever at
     * least one is not granted.
     */
    private void checkGlobalPermissions() {
        if (!checkPermissions(this.globalPermissionArray)) {
            ActivityCompat.requestPermissions(getActivity(), this.globalPermissionArray, GLOBAL_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns false at the first permission not granted; an empty array gives true.
     */
    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the pop-up WebView and shows the main one again; it does nothing when isWindowClosed
     * already holds.
     */
    private void closeWindow() {
        if (!isWindowClosed()) {
            this.mWindowContainer.removeView(this.windowWebView);
            this.mWebView.setVisibility(View.VISIBLE);
            this.mWindowContainer.setVisibility(View.GONE);
            // Clearing the reference, together with the hidden container, is what makes
            // isWindowClosed report true again.
            this.windowWebView = null;
        }
    }

    /**
     * Splits the text after the first '?' on '&' and then on '=', URL-decodes each key and value,
     * and collects repeated keys in order. Example: "x?amount=1250&a=1&a=2" gives amount→[1250]
     * and a→[1, 2]. A pair without '=' maps its key to an empty string, and a URL without '?'
     * gives an empty map.
     */
    private Map<String, List<String>> getQueryParams(String url) {
        try {
            Map<String, List<String>> params = new HashMap<>();
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                for (String param : urlParts[1].split("&")) {
                    String[] keyValue = param.split("=");
                    String key = URLDecoder.decode(keyValue[0], "UTF-8");
                    String value = "";
                    if (keyValue.length > 1) {
                        value = URLDecoder.decode(keyValue[1], "UTF-8");
                    }
                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        params.put(key, values);
                    }
                    values.add(value);
                }
            }
            return params;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads clientToken, amount (in pence), callback and shippingAddressRequired from the
     * intercepted URL, and logs then stops if any is missing. Otherwise it starts a Braintree
     * one-time PayPal payment in GBP and attaches a listener that reports back to the given
     * WebView using the callback value.
     */
    private void initiatePaypalSequence(WebView webView, String url) {
        Map<String, List<String>> queryParams = getQueryParams(url);
        String clientToken = firstQueryParam(queryParams, "clientToken");
        String amount = firstQueryParam(queryParams, "amount");
        String callback = firstQueryParam(queryParams, "callback");
        String shippingAddressRequired = firstQueryParam(queryParams, "shippingAddressRequired");
        // Example: amount=1250 becomes "12.5". A non-numeric amount makes Integer.parseInt throw
        // NumberFormatException here.
        String penceToBritishPounds = amount == null ? null : penceToBritishPounds(amount);
        QLog.debug("AMOUNT: " + penceToBritishPounds + "\n CALLBACK: " + callback);
        if (clientToken == null || penceToBritishPounds == null || callback == null || shippingAddressRequired == null) {
            QLog.error("Invalid URL String");
            return;
        }
        try {
            BraintreeFragment braintreeFragment = BraintreeFragment.newInstance(getActivity(), clientToken);
            // Only the exact string "true" asks for a shipping address; any other value turns it
            // off.
            PayPal.requestOneTimePayment(braintreeFragment, new PayPalRequest(penceToBritishPounds).currencyCode("GBP").shippingAddressRequired(shippingAddressRequired.equals("true")));
            braintreeFragment.addListener(new PayPalResponseListener(braintreeFragment, webView, callback));
        } catch (InvalidArgumentException e) {
            QLog.error(e);
        }
    }

    /**
     * Returns null when the key is absent or has no values; otherwise it returns the first
     * occurrence.
     */
    private String firstQueryParam(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * The window counts as closed only when there is no pop-up WebView and the container is
     * hidden.
     */
    private boolean isWindowClosed() {
        return this.windowWebView == null && this.mWindowContainer.getVisibility() == View.GONE;
    }

    /**
     * Answers the WebView's geolocation request through a dialog. OK grants, while Cancel or
     * dismissing denies, and every answer passes retain as false so it is not remembered for the
     * origin. With no activity, or after detach, the request is denied at once without a dialog.
     */
    private void promptGeolocationPermission(final String origin, final GeolocationPermissions.Callback callback) {
        if (getActivity() == null || this.mIsDetached) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("Allow " + origin + " to use your location?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    private boolean isWindowOpened() {
        return !isWindowClosed();
    }

    /**
     * Clears the failure flag and shows only the progress view before loading. onPageFinished or
     * onReceivedError later swaps in either the page or the error view.
     */
    private void loadUrl(String url) {
        this.mWebViewHasFailed = false;
        this.mErrorViewContainer.setVisibility(View.INVISIBLE);
        this.mWebView.setVisibility(View.INVISIBLE);
        this.mProgressViewContainer.setVisibility(View.VISIBLE);
        this.mWebView.loadUrl(url);
    }

    /**
     * Builds the auth endpoint on first use, sends the stored customer token to log out while
     * ignoring the reply, and removes the cookie straight away without waiting for the request.
     */
    private void logOut() {
        if (this.mAuthEndpoint == null) {
            OtrlRestAdapterBuilder otrlRestAdapterBuilder = new OtrlRestAdapterBuilder();
            otrlRestAdapterBuilder.setRequestInterceptor(new AuthenticationInterceptor());
            this.mAuthEndpoint = otrlRestAdapterBuilder.build().create(AuthEndpoint.class);
        }
        this.mAuthEndpoint.logOut(PrefsHelperFactory.getInstance().getCustomerToken(), new Callback<OrderResponse>() {
            @Override
            public void failure(RetrofitError retrofitError) {
            }

            @Override
            public void success(OrderResponse orderResponse, Response response) {
            }
        });
        removeCookie();
    }

    /**
     * Example: "1250" gives 12.5f and the string "12.5"; "100" gives "1.0".
     */
    private String penceToBritishPounds(String str) {
        return String.valueOf(((float) Integer.parseInt(str)) / 100.0f);
    }

    public static void removeCookie() {
        new RemoveCookieTask().execute();
    }

    /**
     * Used in onCreate to enable the options menu, which holds the checkout item, only when the
     * start URL is a search or season-search page.
     */
    private boolean showMenuOptions() {
        return this.mUrl.contains("https://booking.example/in-app/search") || this.mUrl.contains("https://booking.example/in-app/season-search");
    }

    /**
     * Hands every activity result to the photo chooser helper, which started the chooser from the
     * Chrome client's file callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.mPhotoChooserHelper.handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Before a flow ends, each press undoes one layer in turn: the basket modal opened from the
     * menu, then a pop-up window, then page history, then default handling. After an order
     * completes, the press instead posts a menu event chosen from mEndFlowAction and is consumed;
     * action 0 falls back to default handling.
     */
    @Override
    public boolean onBackPressed() {
        if (!this.mFlowEnded) {
            if (this.mCloseModalOnBack) {
                // The flag is cleared before closing the modal, so a second press moves on to the
                // next layer.
                this.mCloseModalOnBack = false;
                this.mWebView.loadUrl("javascript:window.OTRL.appActions.closeModal()");
                return true;
            } else if (isWindowOpened()) {
                closeWindow();
                return true;
            } else if (this.mWebView.canGoBack()) {
                this.mWebView.goBack();
                return true;
            } else {
                return super.onBackPressed();
            }
        } else {
            int endFlowAction = this.mEndFlowAction;
            if (endFlowAction != END_FLOW_ACTION_TICKET_WALLET) {
                if (endFlowAction != END_FLOW_ACTION_JOURNEY_PLANNER_RESULTS) {
                    if (endFlowAction == END_FLOW_ACTION_BUY_TICKETS) {
                        BusProvider.getInstance().getBus().post(new MenuItemEvent(R.string.menu_train_tickets));
                        return true;
                    } else if (endFlowAction != END_FLOW_ACTION_JOURNEY_PLANNER_DETAILS) {
                        return super.onBackPressed();
                    }
                }
                // Reached for action 2, and for action 4 after it passes the first two checks,
                // fails the check for 3 and matches 4.
                BusProvider.getInstance().getBus().post(new MenuItemEvent(R.string.menu_journey_planner));
                return true;
            }
            BusProvider.getInstance().getBus().post(new MenuItemEvent(R.string.menu_ticket_wallet));
            return true;
        }
    }

    /**
     * The arguments supply the URL, end-flow action and URI action. A saved state then overrides
     * the failure flag, title, modal flag, title switch and end-flow action, and restores the
     * camera image path for a pending photo capture.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mShouldUpdateTitle = true;
        this.mUrl = getArguments().getString(URL_KEY);
        this.mEndFlowAction = getArguments().getInt(END_FLOW_ACTION_KEY);
        this.mUriFragmentAction = getArguments().getParcelable(URI_FRAGMENT_ACTION_KEY);
        if (bundle != null) {
            this.mPhotoChooserHelper.setCameraImagePath(bundle.getString(URI_FILE_PATH));
            this.mWebViewHasFailed = bundle.getBoolean(WEB_VIEW_HAS_FAILED);
            this.mTitle = bundle.getString("title");
            this.mCloseModalOnBack = bundle.getBoolean(CLOSE_MODAL_ON_BACK_KEY);
            this.mShouldUpdateTitle = bundle.getBoolean(SHOULD_UPDATE_TITLE);
            this.mEndFlowAction = bundle.getInt(END_FLOW_ACTION_KEY);
        }
        setShowConnectivityErrors(true);
        setHasOptionsMenu(showMenuOptions());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.otrl_web_view, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_otrl_web_view, viewGroup, false);
        // Injection has to run here, before onViewCreated configures mWebView.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posted tasks and the geolocation prompt check this flag before using the activity.
        this.mIsDetached = true;
    }

    /**
     * The checkout item opens the basket modal through the page's JavaScript and arms
     * mCloseModalOnBack so that back closes it. Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_checkout) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.mCloseModalOnBack = true;
        this.mWebView.loadUrl("javascript:window.OTRL.appActions.openModal('BASKET')");
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        CookieUtils.hasCustomerToken();
    }

    /**
     * Locks the activity to whatever orientation it has on resume, a lock onStop releases by going
     * back to sensor orientation, and reapplies the last known title.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (this.mTitle != null) {
            this.mAppCompatActivity.getSupportActionBar().setTitle(this.mTitle);
        }
    }

    /**
     * Writes the same keys that onCreate reads back, including the current end-flow action.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString(URI_FILE_PATH, this.mPhotoChooserHelper.getCameraImagePath());
        bundle.putBoolean(WEB_VIEW_HAS_FAILED, this.mWebViewHasFailed);
        bundle.putBoolean(SHOULD_UPDATE_TITLE, this.mShouldUpdateTitle);
        bundle.putString("title", this.mTitle);
        bundle.putBoolean(CLOSE_MODAL_ON_BACK_KEY, this.mCloseModalOnBack);
        bundle.putInt(END_FLOW_ACTION_KEY, this.mEndFlowAction);
    }

    @Override
    public void onStart() {
        super.onStart();
        checkGlobalPermissions();
    }

    /**
     * Releases the orientation lock, then stores the customer token cookie when one exists or
     * removes the cookie otherwise. It also drops pending title and connectivity tasks so none of
     * them runs while the fragment is stopped.
     */
    @Override
    public void onStop() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onStop();
        if (CookieUtils.hasCustomerToken()) {
            new StoreCookieTask(CookieUtils.getCustomerToken()).execute();
        } else {
            new RemoveCookieTask().execute();
        }
        // Passing null removes every pending callback and message on this handler.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Enables JavaScript, DOM storage, geolocation and multiple windows, which the site's modals,
     * pop-ups and location prompts depend on. It then installs the two custom clients, blocks long
     * presses and starts loading the start URL.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        WebSettings settings = this.mWebView.getSettings();
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                promptGeolocationPermission(origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        this.mWebView.setWebViewClient(new OtrlWebViewClient());
        this.mWebView.setWebChromeClient(new OtrlWebChromeClient());
        // Long presses are consumed and long-click is disabled, so the WebView shows no text
        // selection or context menu.
        this.mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        this.mWebView.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, a WebView rejects third-party cookies by default, so they are
            // enabled explicitly here.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.mWebView, true);
        }
        loadUrl(this.mUrl);
    }

    /**
     * Bound to the try-again button; it reloads the start URL rather than the page that failed.
     */
    public void tryAgain() {
        loadUrl(this.mUrl);
    }

    static {
        // Keys are matched as substrings of delay-repay URLs in shouldInterceptRequest. If a URL
        // contains more than one key, HashMap iteration order decides which title wins.
        delayRepayUrlMap = new HashMap<>();
        delayRepayUrlMap.put("customer-details", "Your details");
        delayRepayUrlMap.put("claims", "Claim details");
        delayRepayUrlMap.put("payment-method", "Payment method");
        delayRepayUrlMap.put("confirm", "Delay Repay");
    }

    /**
     * Posted on the main handler from every intercepted request. Unless the fragment is detached,
     * it asks the host activity to check connectivity, which requires the activity to be a
     * ConnectivityAndErrorAwareActivity for the cast to succeed.
     */
    public final class CheckConnectivityTask implements Runnable {
        private CheckConnectivityTask() {
        }

        @Override
        public void run() {
            if (!OtrlWebViewFragment.this.mIsDetached) {
                ((ConnectivityAndErrorAwareActivity) OtrlWebViewFragment.this.getActivity()).checkConnectivity();
            }
        }
    }

    /**
     * Sets the action bar title on the main thread, but only while title updates are still wanted,
     * the fragment is attached and mTitle differs from the title shown. It then logs a web view
     * event with mTitle.
     */
    public final class UpdateTitleTask implements Runnable {
        private final String title;

        public UpdateTitleTask(String title) {
            this.title = title;
        }

        @Override
        public void run() {
            if (OtrlWebViewFragment.this.mShouldUpdateTitle && !OtrlWebViewFragment.this.mIsDetached && !OtrlWebViewFragment.this.mTitle.equals(OtrlWebViewFragment.this.mAppCompatActivity.getSupportActionBar().getTitle())) {
                OtrlWebViewFragment.this.mAppCompatActivity.getSupportActionBar().setTitle(this.title);
                Analytics$WebViewEvent.trackWebView("WebViewAction", OtrlWebViewFragment.this.mTitle);
            }
        }
    }

    /**
     * Handles pop-up windows, geolocation prompts and file choosers for the main WebView and for
     * each pop-up it creates.
     */
    public final class OtrlWebChromeClient extends WebChromeClient {
        private OtrlWebChromeClient() {
        }

        /**
         * Builds a pop-up WebView with the same settings and clients as the main one and shows it
         * full size in mWindowContainer in place of the main view. It then hands the pop-up back
         * through the WebViewTransport, and sending the message lets the WebView load the new
         * window's content into it.
         */
        @SuppressLint({"SetJavaScriptEnabled"})
        public void createWindow(Message message) {
            if (message != null) {
                Object obj = message.obj;
                if (obj instanceof WebView.WebViewTransport) {
                    OtrlWebViewFragment.this.windowWebView = new WebView(OtrlWebViewFragment.this.getContext());
                    OtrlWebViewFragment.this.windowWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    WebSettings settings = OtrlWebViewFragment.this.windowWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setSupportMultipleWindows(true);
                    settings.setGeolocationEnabled(true);
                    settings.setGeolocationDatabasePath(OtrlWebViewFragment.this.getContext().getFilesDir().getPath());
                    OtrlWebViewFragment.this.windowWebView.setWebViewClient(new OtrlWebViewClient());
                    OtrlWebViewFragment.this.windowWebView.setWebChromeClient(new OtrlWebChromeClient());
                    OtrlWebViewFragment.this.mWindowContainer.addView(OtrlWebViewFragment.this.windowWebView);
                    OtrlWebViewFragment.this.mWebView.setVisibility(View.GONE);
                    OtrlWebViewFragment.this.mWindowContainer.setVisibility(View.VISIBLE);
                    ((WebView.WebViewTransport) obj).setWebView(OtrlWebViewFragment.this.windowWebView);
                    message.sendToTarget();
                }
            }
        }

        @Override
        public void onCloseWindow(WebView webView) {
            // Called when the page closes its window; the container is hidden and the main WebView
            // shown again.
            super.onCloseWindow(webView);
            OtrlWebViewFragment.this.closeWindow();
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            // A null message, or one without a WebViewTransport, leaves the current view
            // unchanged.
            createWindow(message);
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            OtrlWebViewFragment.this.promptGeolocationPermission(origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * Handles file inputs on Lollipop and later. Returning true means the helper now holds the
         * callback and must answer it.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            OtrlWebViewFragment.this.mPhotoChooserHelper.chooseMultipleFiles(OtrlWebViewFragment.this, valueCallback);
            return true;
        }

        /**
         * These openFileChooser overloads are not overrides; older WebView versions call them by
         * name, and each one asks for a single file.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            OtrlWebViewFragment.this.mPhotoChooserHelper.chooseSingleFile(OtrlWebViewFragment.this, valueCallback);
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            OtrlWebViewFragment.this.mPhotoChooserHelper.chooseSingleFile(OtrlWebViewFragment.this, valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            OtrlWebViewFragment.this.mPhotoChooserHelper.chooseSingleFile(OtrlWebViewFragment.this, valueCallback);
        }
    }

    /**
     * Reacts to page loads, load errors, navigations and resource requests for the main WebView
     * and for each pop-up.
     */
    public final class OtrlWebViewClient extends WebViewClient {
        /**
         * Set once any delay-repay URL has matched a known step. From then on, unmatched
         * delay-repay URLs keep the current title instead of falling back to the generic one.
         */
        public boolean foundFlowTitle;

        private OtrlWebViewClient() {
            this.foundFlowTitle = false;
        }

        /**
         * Acts on markers in the finished URL. Exit success stores the token cookie and may pop
         * this fragment, exit cancelled stops title updates and then either pops or posts a cancel
         * event, and logout success removes the cookie. Any other URL reveals the page unless a
         * load error was seen. After every finish, the external-link script is injected into the
         * main WebView.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            QLog.debug("PAGE_FINISHED: " + url.toString());
            if (url.contains("#exit_success")) {
                new StoreCookieTask(CookieUtils.getCustomerToken()).execute();
                if (OtrlWebViewFragment.this.mUriFragmentAction.popOnSuccess()) {
                    OtrlWebViewFragment.this.getFragmentManager().popBackStack();
                }
            } else if (url.contains("#exit_cancelled")) {
                OtrlWebViewFragment.this.mShouldUpdateTitle = false;
                if (OtrlWebViewFragment.this.mUriFragmentAction.popOnCancel()) {
                    OtrlWebViewFragment.this.getFragmentManager().popBackStack();
                } else {
                    BusProvider.getInstance().getBus().post(new OtrlLoginCancelledEvent());
                }
            } else if (url.contains("#logout_success")) {
                OtrlWebViewFragment.removeCookie();
            } else if (!OtrlWebViewFragment.this.mWebViewHasFailed) {
                OtrlWebViewFragment.this.mProgressViewContainer.setVisibility(View.INVISIBLE);
                OtrlWebViewFragment.this.mErrorViewContainer.setVisibility(View.INVISIBLE);
                OtrlWebViewFragment.this.mWebView.setVisibility(View.VISIBLE);
            }
            // Sends links with target="_blank" through the open-external-link:// scheme so the app can handle them.
            OtrlWebViewFragment.this.mWebView.loadUrl("javascript:function handleExternalLink (event) {var element = event.target; for (var count = 0; count < 3; count++) {if (element.tagName === 'A' && element.target === '_blank') {event.preventDefault();location.assign(\"open-external-link://\" + element.href);break;} else {if(element.parentElement != null){element = element.parentElement;}else{break;}}}}document.addEventListener('click', handleExternalLink);document.addEventListener('touchstart', handleExternalLink);");
        }

        /**
         * Shows the error view and marks the load as failed, so that onPageFinished keeps the
         * error visible. It then picks a message by which known page failed and posts the message
         * on display. For any other URL, the text view keeps whatever text it already had.
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            OtrlWebViewFragment.this.mProgressViewContainer.setVisibility(View.INVISIBLE);
            OtrlWebViewFragment.this.mWebView.setVisibility(View.INVISIBLE);
            OtrlWebViewFragment.this.mErrorViewContainer.setVisibility(View.VISIBLE);
            OtrlWebViewFragment.this.mWebViewHasFailed = true;
            if (failingUrl.contains("https://booking.example/in-app/login")) {
                OtrlWebViewFragment.this.mErrorTextView.setText(R.string.error_loading_ticket_wallet);
            } else if (failingUrl.contains("https://booking.example/in-app/search")) {
                OtrlWebViewFragment.this.mErrorTextView.setText(R.string.error_loading_ticket_booking_engine);
            } else if (failingUrl.contains("https://booking.example/in-app/account")) {
                OtrlWebViewFragment.this.mErrorTextView.setText(R.string.error_loading_my_account);
            } else if (failingUrl.contains("https://booking.example/in-app/register-smartcard?appVersion=2.12.11")) {
                OtrlWebViewFragment.this.mErrorTextView.setText(R.string.smartcard_tickets_currently_unavailable);
            }
            BusProvider.getInstance().getBus().post(new GenericErrorEvent(OtrlWebViewFragment.this.mErrorTextView.getText().toString()));
        }

        /**
         * Request hook on Lollipop and later: it schedules a connectivity check and runs the title
         * and flow checks on the request URL. The super call reaches the String overload below,
         * which is where the PayPal check runs, and the resource still loads normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            OtrlWebViewFragment.this.mHandler.post(new CheckConnectivityTask());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shouldInterceptRequest(webResourceRequest.getUrl().toString());
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        /**
         * Returns true only for links the app takes over. Mailto links open an email app, and
         * external-link markers open the leaving-app warning. Cancel and logout markers trigger
         * their side effects but still load, and an empty URL is left to the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("mailto:")) {
                try {
                    OtrlWebViewFragment.this.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    QLog.error((Throwable) e);
                }
                return true;
            } else if (url.contains("#exit_cancelled")) {
                OtrlWebViewFragment.this.mShouldUpdateTitle = false;
                BusProvider.getInstance().getBus().post(new OtrlLoginCancelledEvent());
                return false;
            } else if (url.contains("#logout_success")) {
                OtrlWebViewFragment.removeCookie();
                return false;
            } else if (url.contains("open-external-link://")) {
                // Stripping the scheme prefix added by the injected script leaves the link's
                // original href for the intent.
                LeavingAppWarningDialogFragment.startWithWarning(OtrlWebViewFragment.this, IntentUtils.createUrlIntent(url.replace("open-external-link://", "")), R.string.dialog_leaving_app_title, R.string.dialog_leaving_app_message);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * Older request hook, also reached from the newer one through its super call. It starts
         * PayPal checkout when the URL contains the callback address, then runs the title and flow
         * checks and loads the resource normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            QLog.debug("PARSING URL: " + url);
            if (url.contains(OtrlWebViewFragment.OTRL_PAYPAL_CALLBACK_URL)) {
                OtrlWebViewFragment.this.initiatePaypalSequence(webView, url);
            }
            OtrlWebViewFragment.this.mHandler.post(new CheckConnectivityTask());
            shouldInterceptRequest(url);
            return super.shouldInterceptRequest(webView, url);
        }

        /**
         * Derives the title and flow state from a request URL. An app-address URL with a non-empty
         * title parameter sets that title. A delay-repay URL takes the title of the first map key
         * it contains, or "Delay Repay" if no step has matched yet. Example: a delay-repay URL
         * containing "claims" gives "Claim details".
         */
        private boolean shouldInterceptRequest(String url) {
            OtrlWebViewFragment.this.mHandler.post(new CheckConnectivityTask());
            if (url.contains("https://app.example")) {
                String queryParameter = Uri.parse(url).getQueryParameter(OtrlWebViewFragment.TITLE_KEY);
                if (!TextUtils.isEmpty(queryParameter)) {
                    OtrlWebViewFragment.this.mTitle = queryParameter;
                    OtrlWebViewFragment.this.mHandler.post(new UpdateTitleTask(OtrlWebViewFragment.this.mTitle));
                    return true;
                }
            } else if (url.contains("delayrepay")) {
                for (String next : OtrlWebViewFragment.delayRepayUrlMap.keySet()) {
                    if (url.contains(next)) {
                        this.foundFlowTitle = true;
                        OtrlWebViewFragment.this.mTitle = OtrlWebViewFragment.delayRepayUrlMap.get(next);
                        OtrlWebViewFragment.this.mHandler.post(new UpdateTitleTask(OtrlWebViewFragment.this.mTitle));
                        return true;
                    }
                }
                if (!this.foundFlowTitle) {
                    OtrlWebViewFragment.this.mTitle = "Delay Repay";
                    OtrlWebViewFragment.this.mHandler.post(new UpdateTitleTask(OtrlWebViewFragment.this.mTitle));
                }
                return true;
            }
            // Reached only by URLs outside the delay-repay branch, and only by app-address URLs
            // without a title parameter; an order-complete URL then ends the flow for
            // onBackPressed.
            if (url.contains("order-complete")) {
                OtrlWebViewFragment.this.mFlowEnded = true;
            }
            return false;
        }
    }
}
