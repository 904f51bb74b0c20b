/*
 * Shows one smartcard product as a ticket card, with the product carried in the fragment arguments
 * under the key "ticket". onCreateView fills the bound views and sets their visibility from the
 * expired, blocked, staff-pass and isKeyGo tests. onStart starts a background lookup whose result
 * later fills the restrictions text, and onResume sets the action bar title. The two click
 * handlers wired by the injector either clear the back stack and open the delay repay page in a
 * web view, or push a detail fragment for the same product.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.fentarix.rail.android.io.deserializer.otrl.RouteResponseDeserializer;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthorizationInterceptor;
import com.fentarix.rail.android.io.retrofit.routes.RouteEndpoint;
import com.fentarix.rail.android.io.retrofit.routes.RouteResponse;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.ui.views.CustomTypefaceSpan;
import com.fentarix.rail.android.util.AssetUtils;
import com.fentarix.rail.android.util.ITSOUtils;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TypefaceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Date;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public class SmartcardTicketFragment extends BaseFragment
{
    /**
     * Read from the "ticket" argument before the view is built, and again in onStart and onResume.
     */
    public Product ticket;
    public View notYetValidView;
    public View ticketView;
    public TextView passType;
    public TextView ticketRoute;
    public TextView ticketStatus;
    public TextView ticketType;
    public TextView ticketClass;
    public TextView ticketRestrictions;
    public TextView ticketValidity;
    public TextView ticketPassengers;
    public TextView ticketPrice;
    public TextView ticketRailcard;
    public View delayRepay;
    public View delayRepayLabel;

    /**
     * Puts the product into a Serializable argument so that a recreated fragment still has its
     * ticket. Every lifecycle method reads getArguments(), so instances should come from here
     * rather than the bare constructor.
     */
    public static SmartcardTicketFragment newInstance(Product ticket)
    {
        SmartcardTicketFragment instance = new SmartcardTicketFragment();

        Bundle args = new Bundle();
        args.putSerializable("ticket", ticket);

        instance.setArguments(args);
        return instance;
    }

    public void openDelayRepay()
    {
        //Pop the whole back stack if it has any entries
        FragmentManager fragmentManager = getTopFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping inclusive by the id of the bottom entry removes that entry and all entries
            // above it, leaving the stack empty before the web view is pushed.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        //Open the delay repay page in a web view
        getNavigationController().pushFragment(OtrlWebViewFragment.newInstance("https://delayrepay.example/?source=app"), null, true);
    }

    public void openTicketInfo()
    {
        // Uses the ticket field, which onCreateView set before this handler's view existed.
        getNavigationController().pushFragment(SmartcardTicketInfoFragment.newInstance(ticket), SmartcardTicketInfoFragment.class.getSimpleName(), true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ticket = (Product) getArguments().getSerializable("ticket");
        boolean isExpired = ITSOUtils.isExpired(ticket);
        boolean isCancelled = ITSOUtils.isBlocked(ticket);
        boolean isInvalid = isExpired || isCancelled;
        boolean isStaffPass = ITSOUtils.isStaffPass(ticket);
        boolean isKeyGo = ITSOUtils.isKeyGo(ticket);

        View v = inflater.inflate(R.layout.fragment_smartcard_ticket, container, false);
        ButterKnife.inject(SmartcardTicketFragment.this, v);

        ticketView.setBackgroundResource(isInvalid ? R.drawable.bg_smartcard_invalid_selected : R.drawable.bg_smartcard_active_selected);
        // Converts 19 dp to pixels, with +0.5 for rounding: density 2.0 gives 38.5, cast to 38.
        // The background is set first because a drawable with its own padding replaces the view's
        // padding, and setPadding then overrides it.
        int padding = (int) (19 * getResources().getDisplayMetrics().density + 0.5f);
        ticketView.setPadding(padding, padding, padding, padding);

        passType.setVisibility(isStaffPass ? View.VISIBLE : View.GONE);

        String from = ITSOUtils.getOriginName(ticket, getContext());
        String to = ITSOUtils.getDestinationName(ticket, getContext());

        ticketRoute.setText(buildRouteTitle(from, to));
        // Staff passes and isKeyGo products hide the route, passengers and price. Staff passes
        // also hide the railcard line and both delay repay views.
        ticketRoute.setVisibility(isStaffPass || isKeyGo ? View.GONE : View.VISIBLE);
        ticketType.setText(ITSOUtils.getTicketTypeName(ticket));
        ticketClass.setText(ITSOUtils.getClassName(ticket));

        ticketStatus.setVisibility(isInvalid ? View.VISIBLE : View.GONE);
        // The text is set even while the status is hidden. When a ticket is both blocked and
        // expired, cancelled is shown.
        ticketStatus.setText(isCancelled ? R.string.smartcard_ticket_cancelled : R.string.smartcard_ticket_expired);

        ticketValidity.setText(ITSOUtils.getValidityRangeText(ticket));
        ticketPassengers.setText(ITSOUtils.getPassengerSummary(ticket));
        ticketPassengers.setVisibility(isStaffPass || isKeyGo ? View.GONE : View.VISIBLE);
        ticketPrice.setText(String.format("Price: %s", ITSOUtils.getPriceText(ticket)));
        ticketPrice.setVisibility(isStaffPass || isKeyGo ? View.GONE : View.VISIBLE);

        ticketRailcard.setVisibility(ITSOUtils.hasConcessions(ticket) && !isStaffPass ? View.VISIBLE : View.GONE);

        Date startDate = ITSOUtils.getStartDate(ticket);
        // A null start date counts as already valid, so the banner shows only for a known start
        // strictly after the current time.
        boolean dateInFuture = startDate != null && startDate.after(new Date());
        notYetValidView.setVisibility(dateInFuture ? View.VISIBLE : View.GONE);

        delayRepay.setVisibility(isStaffPass ? View.GONE : View.VISIBLE);
        delayRepayLabel.setVisibility(isStaffPass ? View.GONE : View.VISIBLE);

        return v;
    }

    @Override public void onResume()
    {
        super.onResume();
        ticket = (Product) getArguments().getSerializable("ticket");
        boolean isSuspendedOrExpired = ITSOUtils.isExpired(ticket) || ITSOUtils.isBlocked(ticket);

        ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar, and the title is
        // then skipped.
        if (actionBar != null) {
            actionBar.setTitle(isSuspendedOrExpired ? R.string.smartcard_tickets_title_expired : R.string.smartcard_tickets_title_active);
        }
    }

    @Override public void onStart()
    {
        super.onStart();

        ticket = (Product) getArguments().getSerializable("ticket");
        String route = ITSOUtils.getProductCode(ticket);

        // Without a product code there is nothing to look up, so the line is hidden. Otherwise a
        // new task starts on every onStart, and the line keeps its previous text until that task
        // finishes.
        if (route == null) {
            ticketRestrictions.setVisibility(View.GONE);
        } else {
            new RouteLoaderTask().execute(route);
        }
    }

    /**
     * Builds "<from> to <to>" with both names in a bold span. from and to must be non-null,
     * because their lengths set the span bounds.
     */
    public final SpannableString buildRouteTitle(String from, String to)
    {
        SpannableString result = new SpannableString(String.format("%s to %s", from, to));

        Typeface boldTypeface = TypefaceUtils.getTypeface(getContext().getAssets(), AssetUtils.Asset.NUNITO_BOLD.getPath());
        CustomTypefaceSpan boldTypefaceSpan = new CustomTypefaceSpan("nunito-bold", boldTypeface);
        result.setSpan(boldTypefaceSpan, 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Skip past " to " before the destination
        CustomTypefaceSpan boldTypefaceSpan2 = new CustomTypefaceSpan("nunito-bold", boldTypeface);
        // With from "Leeds" (5 chars) and to "York", the text is "Leeds to York", so this span
        // covers indexes 9 to 13.
        result.setSpan(boldTypefaceSpan2, from.length() + 4, from.length() + 4 + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    /**
     * Retrieves the description of a route
     *
     * @param route Route code
     * @return Description
     */
    public final String fetchRouteDescription(String route)
    {
        Gson gson = new GsonBuilder().registerTypeAdapter(RouteResponse.class, new RouteResponseDeserializer()).create();
        RestAdapter.Builder builder = new OtrlRestAdapterBuilder();
        builder.setRequestInterceptor(new AuthorizationInterceptor());
        builder.setConverter(new GsonConverter(gson));

        try {
            return builder.build().create(RouteEndpoint.class).getRoute(route).getRoute().getDescription();
        } catch (RetrofitError e) {
            QLog.logException(e);
            return route;
        }
    }

    /**
     * doInBackground runs the lookup on a worker thread with params[0] as the route code.
     * onPostExecute writes the result into the restrictions view on the main thread.
     */
    public final class RouteLoaderTask extends AsyncTask<String, Void, String>
    {
        private RouteLoaderTask()
        {
        }

        @Override public String doInBackground(String... params)
        {
            return fetchRouteDescription(params[0]);
        }

        @Override public void onPostExecute(String s)
        {
            ticketRestrictions.setText(s);
        }
    }
}
