/*
 * Shows a list of smartcard products as ticket rows and starts Flexi activation from them. getView
 * fills each recycled row from ITSOUtils checks. Type22 and Type23 products get route text, pass
 * counts and activation controls. Tapping the activate control opens a bottom-sheet confirmation.
 * Confirming passes the product, the Retrofit endpoint built in the constructor and
 * responseCallback to HMAC_util.activate. Whether the call succeeds or fails, the callback ends by
 * pushing LoadFlexiSmartcardFragment through the hosting Activity, which must implement
 * NavigationController.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.ixmeto.rtd.enabler.types.itso.vrdg.VRDG;
import com.fentarix.rail.android.app.analytics.Analytics$FlexiLoadEvent;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.smartcard.SmartcardEndpoint;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.views.CustomTypefaceSpan;
import com.fentarix.rail.android.util.AssetUtils;
import com.fentarix.rail.android.util.ITSOUtils;
import com.fentarix.rail.android.util.TypefaceUtils;
import com.fentarix.rail.android.util.flexi.HMAC_util;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmartcardFlexiTicketListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and dialogs, read resources and show toasts, and cast to
     * NavigationController for navigation, so it must be an Activity.
     */
    public final Context context;

    /**
     * Kept as given and read directly by getCount, getItem and getView.
     */
    public final List<Product> tickets;
    /**
     * One flag for the whole list: it sets the default status visibility, the non-Flexi validity
     * colour and the row background for every row.
     */
    public final boolean invalid;

    /**
     * Bold face used only for the station-name spans in buildRouteText.
     */
    public final Typeface typeface;

    /**
     * Every activation request goes through this endpoint, which confirmActivation hands to
     * HMAC_util.
     */
    public SmartcardEndpoint endpoint;


    public SmartcardFlexiTicketListAdapter(Context context, List<Product> tickets, boolean invalid) {
        this.context = context;
        this.tickets = tickets;
        this.invalid = invalid;

        // The interceptor is set before build(), so every request made through the created
        // endpoint passes through AuthenticationInterceptor.
        RestAdapter.Builder builder = new OtrlRestAdapterBuilder();
        builder.setRequestInterceptor(new AuthenticationInterceptor());

        typeface = TypefaceUtils.getTypeface(context.getAssets(), AssetUtils.Asset.NUNITO_BOLD.getPath());

       endpoint = builder.build().create(SmartcardEndpoint.class);
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Product getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes and do not identify a
        // product.
        return position;
    }

    /**
     * Shared by every activation started from this adapter; both outcomes end on the Flexi load
     * screen.
     */
    public Callback<Object> responseCallback = new Callback<Object>() {
        private void openLoadFlexi() {
            getNavigationController().pushFragment(LoadFlexiSmartcardFragment.newInstance(), LoadFlexiSmartcardFragment.class.getSimpleName(), true);
        }


        @Override
        public void success(Object object, Response response) {
            // The handler is bound to the main looper, so the push runs on the UI thread 500 ms
            // after success.
            new Handler(Looper.getMainLooper()).postDelayed(() -> openLoadFlexi(), 500);
        }

        @Override
        public void failure(RetrofitError error) {

            // If the response has no body or it does not parse as Error, an exception is caught
            // below and no toast is shown.
            String errorMsg = "";

            try{

                com.fentarix.rail.android.io.model.otrl.Error errorBody = (com.fentarix.rail.android.io.model.otrl.Error) error.getBodyAs(com.fentarix.rail.android.io.model.otrl.Error.class);

                errorMsg = errorBody.getErrors().getMessage();

                Toast.makeText(context,errorMsg, Toast.LENGTH_LONG).show();


            }catch(Exception ex){
                // no readable error body; continue to the load screen
            }


            // Runs whether or not a message was toasted, so a failed activation still leads to the
            // load screen.
            getNavigationController().pushFragment(LoadFlexiSmartcardFragment.newInstance(), LoadFlexiSmartcardFragment.class.getSimpleName(), true);

        }
    };




    /**
     * Rows are reused, so every view a branch below can change must be set again on each bind, or
     * a recycled row shows the previous product's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.list_item_smartcard_ticket, parent, false);

        TextView typeTextView = view.findViewById(R.id.ticket_type);
        TextView statusTextView = view.findViewById(R.id.ticket_status);

        TextView routeTextView = view.findViewById(R.id.ticket_route);
        TextView validUntilTextView = view.findViewById(R.id.ticket_valid_until);

        TextView passesRemaining = view.findViewById(R.id.ticket_remaining);

        TextView flexiToday = view.findViewById(R.id.ticket_flex_today);

        //activate trip
        TextView flexiTodayText = view.findViewById(R.id.ticket_flex_today_text);
        LinearLayout activate = view.findViewById(R.id.actitvate_flexi);

        Product ticket = getItem(position);

        final boolean isTravelcard = ITSOUtils.isTravelcard(ticket);

        typeTextView.setText(ITSOUtils.getTicketTypeName(ticket));
        typeTextView.setCompoundDrawablesWithIntrinsicBounds(null,
               null,
               isTravelcard ? context.getResources().getDrawable(R.drawable.icn_underground_journeyplanner) : null,
              null);

        // Default for all rows; the Flexi-season branch below overrides this visibility.
        statusTextView.setVisibility(invalid ? View.VISIBLE : View.GONE);

        statusTextView.setText(ITSOUtils.isBlocked(ticket) ?
                        R.string.smartcard_ticket_cancelled :
                        R.string.smartcard_ticket_expired
        );

        // Non-Flexi rows take their validity colour from the list-wide invalid flag instead.
        if ((ticket instanceof Type22) || (ticket instanceof Type23)) {
            validUntilTextView.setTextColor(context.getResources().getColor(R.color.gag_flexi));
        }
        else {
            validUntilTextView.setTextColor(context.getResources().getColor(invalid ? R.color.gag_smartcard_invalid : R.color.gag_smartcard_valid));
            validUntilTextView.setText(ITSOUtils.getValidityText(ticket));
            routeTextView.setText("");
            passesRemaining.setVisibility(View.GONE);
            activate.setVisibility(View.GONE);
            flexiToday.setVisibility(View.GONE);
            flexiTodayText.setVisibility(View.GONE);
        }

        // Only Type22 and Type23 products fill the route text and Flexi controls; other rows show
        // their validity and clear or hide these views above, so a recycled row keeps none of them.
        if ((ticket instanceof Type22) || (ticket instanceof Type23)) {

            validUntilTextView.setTextColor(context.getResources().getColor(R.color.gag_flexi));

            // The text reads destination first, then origin, with both names in bold.
            routeTextView.setText(buildRouteText(ITSOUtils.getDestinationName(ticket, context),
                    ITSOUtils.getOriginName(ticket, context)));

            if (!ITSOUtils.isGatePass(ticket) && !ITSOUtils.isStaffPass(ticket) && !ITSOUtils.isKeyGo(ticket)) {
                ITSOUtils.isFlexiSeason(ticket);
            }
            final boolean isFlexiGO = ITSOUtils.isFlexiSeason(ticket);

            // Route products that are not Flexi season show the plain validity text and no
            // activation controls.
            if (!isFlexiGO) {

                validUntilTextView.setText(ITSOUtils.getValidityText(ticket));

                activate.setVisibility(View.GONE);
                flexiToday.setVisibility(View.GONE);
                flexiTodayText.setVisibility(View.GONE);

            } else {

                // For Flexi season tickets, the status label is hidden only for an unused pass
                // that is not today's pass; the chain below may then replace its text.
                statusTextView.setVisibility((ITSOUtils.isUnused(ticket) && !ITSOUtils.isTodayPass(ticket)) ? View.GONE : View.VISIBLE);

                // The checks run in order: expired, future valid, unused, not today's pass, then
                // today's pass. An expired pass therefore shows "expired" even if it is unused.
                if (ITSOUtils.isExpired(ticket)) {

                    activate.setVisibility(View.GONE);
                    flexiToday.setVisibility(View.GONE);
                    flexiTodayText.setVisibility(View.GONE);

                    statusTextView.setText(context.getString(R.string.smartcard_ticket_expired));

                    // Expired passes still show how many passes were left, beside the validity
                    // description.
                    setPassesRemaining(passesRemaining, (Type22) ticket);

                    statusTextView.setBackgroundColor(context.getResources().getColor(R.color.green_flexi));

                    validUntilTextView.setText(ITSOUtils.getValidityDescription(ticket));

                } else if (ITSOUtils.isFutureValid(ticket)) {
                    activate.setVisibility(View.GONE);
                    flexiToday.setVisibility(View.GONE);
                    flexiTodayText.setVisibility(View.GONE);

                    statusTextView.setText(R.string.not_valid);

                    setPassesRemaining(passesRemaining, (Type22) ticket);

                    statusTextView.setBackgroundColor(context.getResources().getColor(R.color.green_flexi));

                    validUntilTextView.setText(ITSOUtils.getValidityDescription(ticket));
                } else if (ITSOUtils.isUnused(ticket)) {

                    // An unused, current pass shows the pass count and, when it has Flexi trips,
                    // the activation controls.
                    setDefaultState(statusTextView,validUntilTextView,passesRemaining,flexiToday,flexiTodayText,activate,ticket);

                } else if ((ITSOUtils.isUnused(ticket)) && ITSOUtils.isTodayPass(ticket)) {

                    setDefaultState(statusTextView,validUntilTextView,passesRemaining,flexiToday,flexiTodayText,activate,ticket);

                } else if (!ITSOUtils.isTodayPass(ticket)) {

                    // A used pass that is not today's pass gets the same default layout as an
                    // unused one.
                    setDefaultState(statusTextView,validUntilTextView,passesRemaining,flexiToday,flexiTodayText,activate,ticket);


                } else if (ITSOUtils.isTodayPass(ticket)) {
                    activate.setVisibility(View.GONE);
                    flexiToday.setVisibility(View.GONE);
                    flexiTodayText.setVisibility(View.GONE);

                    // Today's pass is already active, so the activation controls and the pass
                    // count are hidden.
                    statusTextView.setText(R.string.pass_active);
                    validUntilTextView.setText(ITSOUtils.getValidityDescription(ticket));
                    validUntilTextView.setTextColor(context.getResources().getColor(R.color.green_flexi));

                    passesRemaining.setVisibility(View.GONE);

                    statusTextView.setBackgroundColor(context.getResources().getColor(R.color.green_flexi));

                } else {
                    statusTextView.setVisibility(View.GONE);
                    passesRemaining.setVisibility(View.GONE);
                    flexiToday.setVisibility(View.GONE);
                    flexiTodayText.setVisibility(View.GONE);

                    validUntilTextView.setText(ITSOUtils.getValidityDescription(ticket));
                }
            }
        }

        // The listener is replaced on each bind, so a reused row activates its current product.
        // showActivationDialog acts only for Flexi season products.
        activate.setOnClickListener((v) -> {

            showActivationDialog(ticket, v);

        });


        // Setting a background can replace the view's padding with the drawable's own, so padding
        // is applied after it.
        view.setBackgroundResource(invalid
                ? R.drawable.bg_smartcard_invalid
                : R.drawable.bg_smartcard_active);

        int paddingVertical = context.getResources().getDimensionPixelSize(R.dimen.margin_large);

        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.margin_xlarge);
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 19 dp to pixels, rounding to the nearest pixel: density 2.0 gives 38.5,
        // truncated to 38; density 1.5 gives 29.0, which is 29.
        int paddingRight = (int) (19 * scale + 0.5f);

        view.setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical);

        return view;
    }

    /**
     * The total is the length of the first value group, so the product must have at least one. For
     * example, 3 remaining of 10 shows "Passes remaining 3 / 10".
     */
    public final void setPassesRemaining(TextView passesRemaining, Type22 ticket) {

        int passesRemain = ticket.getVRType22().getRemainingPasses();
        int totalPasses = ticket.getValueGroups().get(0).getLength();
        passesRemaining.setText(String.format("Passes remaining %s / %s",passesRemain, totalPasses ));
        passesRemaining.setVisibility(View.VISIBLE);
    }

    /**
     * Activation controls depend on hasFlexiTrips. The status label is cleared and hidden, and the
     * pass count and validity description are shown.
     */
    public final void setDefaultState(TextView statusTextView, TextView validUntilTextView, TextView passesRemaining, TextView flexiToday, TextView flexiTodayText, LinearLayout activate, Product ticket) {
        setTicketVisibility(flexiToday, flexiTodayText, activate, ticket);

        statusTextView.setText("");
        statusTextView.setVisibility(View.GONE);
        setPassesRemaining(passesRemaining, (Type22) ticket);
        validUntilTextView.setText(ITSOUtils.getValidityDescription(ticket));
    }

    /**
     * The spans index into "destination to origin", where " to " is four characters. With "Leeds"
     * and "York", the text is "Leeds to York" and the bold ranges are 0–5 and 9–13.
     */
    public final SpannableString buildRouteText(String destination, String origin) {
        SpannableString ss = new SpannableString(String.format("%s to %s", destination, origin));
        ss.setSpan(new CustomTypefaceSpan("nunito-bold", typeface), 0, destination.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("nunito-bold", typeface), destination.length() + 4, destination.length() + 4 + origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Products that are not Flexi season get no dialog, so the click does nothing for them.
     */
    private void showActivationDialog(Product product, View v){

        boolean isFlexiGO = ITSOUtils.isFlexiSeason(product);

        if(isFlexiGO ) {

            Analytics$FlexiLoadEvent.trackFlexiLoad("FlexiTicketActivationLoadList");

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent because the bottom sheet becomes its
            // container through setContentView.
            final View confirmationDialog = inflater.inflate(R.layout.dialog_confirm_activation, null);
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setContentView(confirmationDialog);
            dialog.show();

            View buttonCancel = confirmationDialog.findViewById(R.id.cancel_flexi);
            View buttonActivate = confirmationDialog.findViewById(R.id.actitvate_flexi);

            buttonCancel.setOnClickListener((button)-> {
                dialog.cancel();
            });
            buttonActivate.setOnClickListener(button -> confirmActivation(product, dialog, button));



        }

    }

 /**
  * The dialog closes right after the request is sent; the result arrives later through
  * responseCallback.
  */
 private void confirmActivation(Product product, BottomSheetDialog dialog, View v){

     Analytics$FlexiLoadEvent.trackFlexiLoad("FlexiTicketActivationConfirmList");

     HMAC_util HMAC_util = new HMAC_util();
     HMAC_util.activate(product,endpoint, responseCallback);
     dialog.cancel();
 }

    public NavigationController getNavigationController() {
        // Throws ClassCastException unless the adapter's context is an Activity that implements
        // NavigationController.
        return (NavigationController) ((Activity) context);
    }

    /**
     * The activate button and both "today" labels are always shown or hidden together, based on
     * whether the product has Flexi trips.
     */
    public final void setTicketVisibility(TextView flexiToday, TextView flexiTodayText, LinearLayout activate, Product product) {

        boolean hasFlexiTrips = ITSOUtils.hasFlexiTrips(product);

        if (hasFlexiTrips) {
            activate.setVisibility(View.VISIBLE);
            flexiToday.setVisibility(View.VISIBLE);
            flexiTodayText.setVisibility(View.VISIBLE);
        } else {
            activate.setVisibility(View.GONE);
            flexiToday.setVisibility(View.GONE);
            flexiTodayText.setVisibility(View.GONE);
        }
    }
}
