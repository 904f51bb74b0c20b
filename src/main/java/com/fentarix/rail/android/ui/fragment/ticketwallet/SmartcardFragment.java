/*
 * Shows the signed-in customer's smartcard state by chaining two requests and switching which
 * container is visible. onCreate builds the customer and smartcard endpoints. Every onStart, and
 * every try-again tap, crossfades to the progress view and requests the customer. The customer
 * callback either shows the registration offer or requests the smartcard. The smartcard callback
 * either puts the smartcard-tickets web page into the placeholder, if the card is active, or shows
 * the card's status message without the register button. Failures crossfade to the error view, and
 * findVisibleContainer supplies the view that each crossfade fades out.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.io.model.otrl.Customer;
import com.fentarix.rail.android.io.model.otrl.UriFragmentAction;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.customers.CustomerEndpoint;
import com.fentarix.rail.android.io.retrofit.customers.CustomerResponse;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.interceptors.SessionInterceptor;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardEndpoint;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardResponse;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ViewUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmartcardFragment extends BaseFragment {

    /**
     * Both endpoints are built in onCreate from the same builder, which carries the authentication
     * interceptor.
     */
    public CustomerEndpoint customerEndpoint;
    public SmartcardEndpoint smartcardEndpoint;

    public View mProgressViewContainer;

    public RecyclerView mRecyclerView;

    public View mRegisterSmartcardContainer;

    public TextView mRegisterCopy;

    public View mRegisterBtn;

    public View mErrorViewContainer;

    public TextView mErrorTextView;

    public SwipeRefreshLayout mSwipeContainer;

    public SmartcardFragment() {
    }

    public static SmartcardFragment newInstance() {
        return new SmartcardFragment();
    }

    public Callback<CustomerResponse> customerCallback = new Callback<CustomerResponse>() {
        @Override
        public void success(CustomerResponse customerResponse, Response response) {
            Customer customer = customerResponse.getCustomer();
            // The registration offer appears only when both checks are false. For example, if
            // hasSmartcard is false but isSmartcardRegistered is true, the code requests the
            // smartcard instead.
            if (!customer.hasSmartcard() && !customer.isSmartcardRegistered()) {
                mRegisterCopy.setText(R.string.register_for_the_key_smartcard_desc);
                // The button is made visible again here because the smartcard callback hides it
                // for inactive cards, and both cases reuse the same container.
                mRegisterBtn.setVisibility(View.VISIBLE);
                ViewUtils.crossFade(findVisibleContainer(), mRegisterSmartcardContainer);
            } else {
                // Uses the same stored user id as the customer request.
                smartcardEndpoint.getSmartcard(PrefsHelperFactory.getInstance().getUserId(), smartcardCallback);
            }
        }

        @Override
        public void failure(RetrofitError e) {
            ViewUtils.crossFade(findVisibleContainer(), mErrorViewContainer);
            // Posts the text set in onViewCreated, so bus listeners receive the
            // unavailable-tickets message. Only a customer failure posts this event; a smartcard
            // failure does not.
            BusProvider.getInstance().getBus().post(new GenericErrorEvent(mErrorTextView.getText().toString()));
        }
    };

    public Callback<SmartcardResponse> smartcardCallback = new Callback<SmartcardResponse>() {
        @Override
        public void success(SmartcardResponse smartcardResponse, Response response) {
            // The response can arrive after the view is gone or the fragment is detached.
            // Returning early avoids touching null views or a missing manager.
            if (getView() == null || getFragmentManager() == null) {
                return;
            }
            // The status must equal ACTIVE exactly, including case. Because the literal comes
            // first, a null status takes the else branch instead of throwing.
            if ("ACTIVE".equals(smartcardResponse.getSmartcard().getCardStatus())) {
                OtrlWebViewFragment smartcardFrag = OtrlWebViewFragment.newInstance("https://rail-portal.example/in-app/redirect/account/smartcard-tickets?appVersion=2.12.11");
                // Replaces the placeholder in the manager that holds this fragment.
                // commitAllowingStateLoss lets the swap go through even after state was saved,
                // where commit would throw.
                getFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, smartcardFrag).commitAllowingStateLoss();
            } else {
                // An inactive card reuses the register container to show the server's status
                // message, with the register button hidden.
                mRegisterCopy.setText(smartcardResponse.getSmartcard().getStatusMessage());
                mRegisterBtn.setVisibility(View.GONE);
                ViewUtils.crossFade(findVisibleContainer(), mRegisterSmartcardContainer);
            }
        }

        @Override
        public void failure(RetrofitError e) {
            ViewUtils.crossFade(findVisibleContainer(), mErrorViewContainer);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smartcard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrorTextView.setText(R.string.smartcard_tickets_currently_unavailable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One builder is configured once and built twice, so both endpoints carry the
        // authentication interceptor.
        RestAdapter.Builder builder = new OtrlRestAdapterBuilder();
        builder.setRequestInterceptor(new AuthenticationInterceptor());
        customerEndpoint = builder
                .build()
                .create(CustomerEndpoint.class);
        smartcardEndpoint = builder
                .build()
                .create(SmartcardEndpoint.class);
        setShowConnectivityErrors(true);
    }

    /**
     * Checks the swipe, progress and error containers in that order and returns the first one that
     * is visible. The register container is not among them, and null comes back when none of the
     * three is visible.
     */
    public final View findVisibleContainer() {
        View visibleView = null;
        if (mSwipeContainer.getVisibility() == View.VISIBLE) {
            visibleView = mSwipeContainer;
        } else if (mProgressViewContainer.getVisibility() == View.VISIBLE) {
            visibleView = mProgressViewContainer;
        } else if (mErrorViewContainer.getVisibility() == View.VISIBLE) {
            visibleView = mErrorViewContainer;
        }
        return visibleView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading on every start means that returning to this fragment fetches the customer again.
        loadCustomer();
    }

    public final void loadCustomer() {
        // Shows the progress view first, so each load starts from the same state whichever
        // container was visible before.
        ViewUtils.crossFade(findVisibleContainer(), mProgressViewContainer);
        // Replace the cache interceptor with a session interceptor before requesting the customer
        GAGApplication.getInstance().createHttpClient().interceptors().remove(OtrlRestAdapterBuilder.CACHE_INTERCEPTOR);
        // Index 0 places the session interceptor ahead of every other interceptor in the client's
        // list.
        GAGApplication.getInstance().createHttpClient().interceptors().add(0, new SessionInterceptor());
        // The reply arrives in customerCallback, which decides whether the smartcard request
        // follows.
        customerEndpoint.get(PrefsHelperFactory.getInstance().getUserId(), customerCallback);
    }

    public void tryAgain() {
        // Repeats the whole load, so a failed smartcard request is retried by fetching the
        // customer again.
        loadCustomer();
    }

    public void openRegisterSmartcard() {
        UriFragmentAction action = new UriFragmentAction();
        action.setPopOnCancel(true);
        action.setPopOnSuccess(true);
        OtrlWebViewFragment fragment = OtrlWebViewFragment.newInstance("https://rail-portal.example/in-app/register-smartcard?appVersion=2.12.11", action);
        // Shows the registration page with the action set to pop on both cancel and success.
        getNavigationController().pushFragment(fragment, null, true);
    }

}
