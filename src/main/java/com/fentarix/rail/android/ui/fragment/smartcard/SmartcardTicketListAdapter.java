/*
 * Renders each smartcard product as a list row and drives flexi-pass activation from that row.
 * getView fills a recycled row, adding route, expiry and pass details only for Type22 and Type23
 * products, and picks the flexi status by trying ITSOUtils checks in a fixed order. Tapping the
 * activate control opens a bottom-sheet confirmation. Confirming hands the product, the shared
 * endpoint and the shared callback to HMAC_util, and the callback then pushes
 * LoadFlexiSmartcardFragment whether the call succeeds or fails. The context must be an Activity
 * that also implements NavigationController, because navigation casts it.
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

import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.ixmeto.rtd.enabler.types.itso.vrdg.VRDG;
import com.fentarix.rail.android.app.analytics.Analytics$FlexiListEvent;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmartcardTicketListAdapter extends BaseAdapter {

    public final Context context;
    public final List<Product> products;
    /**
     * True for the expired tab. Every row then gets the invalid background and a visible status
     * label, although flexi rows may hide the label again.
     */
    public final boolean expired;
    /**
     * Bold font loaded once here and applied by buildRouteText to both place names.
     */
    public final Typeface typeface;
    public SmartcardEndpoint endpoint;
    /**
     * Prints the day without padding, the full month name and a four-digit year. No locale is
     * given, so the month name follows the device default.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d MMMM yyyy");

    public SmartcardTicketListAdapter(Context context, List<Product> products, boolean expired) {
        this.context = context;
        this.products = products;
        this.expired = expired;
        // Each adapter builds its own REST client. The interceptor is set before build(), so every
        // request from the created endpoint passes through it.
        RestAdapter.Builder restBuilder = new OtrlRestAdapterBuilder();
        restBuilder.setRequestInterceptor(new AuthenticationInterceptor());
        typeface = TypefaceUtils.getTypeface(context.getAssets(), AssetUtils.Asset.NUNITO_BOLD.getPath());
        endpoint = restBuilder.build().create(SmartcardEndpoint.class);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a product only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to offer; attachToRoot is false so
        // that the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_smartcard_ticket, parent, false);
        }
        TextView ticketType = convertView.findViewById(R.id.ticket_type);
        TextView ticketStatus = convertView.findViewById(R.id.ticket_status);
        TextView ticketRoute = convertView.findViewById(R.id.ticket_route);
        TextView ticketValidUntil = convertView.findViewById(R.id.ticket_valid_until);
        TextView ticketRemaining = convertView.findViewById(R.id.ticket_remaining);
        TextView ticketFlexToday = convertView.findViewById(R.id.ticket_flex_today);
        TextView ticketFlexTodayText = convertView.findViewById(R.id.ticket_flex_today_text);
        LinearLayout actitvateFlexi = convertView.findViewById(R.id.actitvate_flexi);
        TextView expiryDateTv = convertView.findViewById(R.id.ticket_expiry_date);
        Product ticket = getItem(position);
        boolean travelcard = ITSOUtils.isTravelcard(ticket);
        ticketType.setText(ITSOUtils.getTicketTypeName(ticket));
        // Travelcards get an Underground icon at the end of the type name. For other products the
        // drawable is cleared, which also removes an icon left on a recycled row.
        ticketType.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                travelcard ? context.getResources().getDrawable(R.drawable.icn_underground_journeyplanner) : null,
                null);
        // The status shows only on the expired tab. Blocked products read as cancelled, and all
        // others read as expired.
        ticketStatus.setVisibility(expired ? View.VISIBLE : View.GONE);
        ticketStatus.setText(ITSOUtils.isBlocked(ticket) ? R.string.smartcard_ticket_cancelled : R.string.smartcard_ticket_expired);

        // Reset by default so recycled rows of other product types do not keep a previous expiry
        // line, route, validity, remaining passes or activate button.
        expiryDateTv.setVisibility(View.GONE);
        ticketRoute.setText("");
        ticketValidUntil.setText("");
        ticketRemaining.setText("");
        actitvateFlexi.setVisibility(View.GONE);
        ticketFlexToday.setVisibility(View.GONE);
        ticketFlexTodayText.setVisibility(View.GONE);

        // Only Type22 and Type23 products fill in route, expiry and pass details; any other
        // product keeps the blank defaults set above.
        if (ticket instanceof Type22 || ticket instanceof Type23) {
            // Destination is passed first, so the row reads "destination to origin".
            ticketRoute.setText(
                    buildRouteText(
                            ITSOUtils.getDestinationName(ticket, context),
                            ITSOUtils.getOriginName(ticket, context)));

            expiryDateTv.setVisibility(View.VISIBLE);

            // Assumes getDirEntry() returns an IPEDirEntry for these two types; any other type would throw
            // ClassCastException here.
            final IPEDirEntry pos = (IPEDirEntry) ticket.getDirEntry();
            final Calendar calendar = pos.getExpiryDate();
            final Date date = calendar.getTime();
            // The expiry comes from the directory entry's calendar and is shown as "Passes valid
            // until" followed by the DATE_FORMAT text.
            final String expiryDate = DATE_FORMAT.format(date);
            expiryDateTv.setText("Passes valid until " + expiryDate);

            if (ticket instanceof Type22 || ticket instanceof Type23) {
                ticketValidUntil.setTextColor(context.getResources().getColor(R.color.gag_flexi));
            } else {
                ticketValidUntil.setTextColor(expired ? context.getResources().getColor(R.color.gag_smartcard_invalid) : context.getResources().getColor(R.color.gag_smartcard_valid));
            }

            //flexi details and flexi pass
            if (ITSOUtils.isFlexiSeason(ticket)) {
                // The status is hidden only for a pass that is unused and not today's pass; the
                // branches below may override this.
                ticketValidUntil.setText(ITSOUtils.getValidityDescription(ticket));
                ticketStatus.setVisibility(ITSOUtils.isUnused(ticket) && !ITSOUtils.isTodayPass(ticket) ? View.GONE : View.VISIBLE);
                // Casts to Type22 and reads the first VRDG entry; a flexi Type23 or an empty
                // getValueGroups() list would throw here.
                ticketRemaining.setText(String.format("Passes remaining %s / %s",
                        ((Type22) ticket).getVRType22().getRemainingPasses(),
                        ((Type22) ticket).getValueGroups().get(0).getLength()));

                // Expiry is tested first, so an expired pass shows the expired label even if some
                // passes are unused.
                if (ITSOUtils.isExpired(ticket)) {
                    actitvateFlexi.setVisibility(View.GONE);
                    ticketStatus.setText(context.getString(R.string.smartcard_ticket_expired));
                    ticketFlexToday.setVisibility(View.GONE);
                    ticketFlexTodayText.setVisibility(View.GONE);
                    ticketStatus.setBackgroundColor(context.getResources().getColor(R.color.green_flexi));
                } else if (ITSOUtils.isFutureValid(ticket)) {
                    actitvateFlexi.setVisibility(View.GONE);
                    ticketStatus.setText(R.string.not_valid);
                    ticketFlexToday.setVisibility(View.GONE);
                    ticketFlexTodayText.setVisibility(View.GONE);
                    ticketStatus.setBackgroundColor(context.getResources().getColor(R.color.green_flexi));
                } else if (ITSOUtils.isUnused(ticket)) {
                    setTicketVisibility(ticketFlexToday, ticketFlexTodayText, actitvateFlexi, ticket);
                    ticketStatus.setText("");
                    ticketStatus.setVisibility(View.GONE);
                } else if (ITSOUtils.isUnused(ticket) && ITSOUtils.isTodayPass(ticket)) {
                    setTicketVisibility(ticketFlexToday, ticketFlexTodayText, actitvateFlexi, ticket);
                    ticketStatus.setText("");
                    ticketStatus.setVisibility(View.GONE);
                } else if (!ITSOUtils.isTodayPass(ticket)) {
                    setTicketVisibility(ticketFlexToday, ticketFlexTodayText, actitvateFlexi, ticket);
                    ticketStatus.setText("");
                    ticketStatus.setVisibility(View.GONE);
                } else if (ITSOUtils.isTodayPass(ticket)) {
                    actitvateFlexi.setVisibility(View.GONE);
                    ticketStatus.setText(R.string.pass_active);
                    ticketValidUntil.setTextColor(context.getResources().getColor(R.color.green_flexi));
                    ticketFlexToday.setVisibility(View.GONE);
                    ticketFlexTodayText.setVisibility(View.GONE);
                    ticketValidUntil.setText(ITSOUtils.getValidityDescription(ticket));
                    ticketStatus.setBackgroundColor(context.getResources().getColor(R.color.green_flexi));
                } else {
                    ticketStatus.setVisibility(View.GONE);
                    ticketRemaining.setVisibility(View.GONE);
                }
            } else {
                // Non-flexi Type22 and Type23 products show getValidityText and never offer
                // activation.
                ticketValidUntil.setText(ITSOUtils.getValidityText(ticket));
                actitvateFlexi.setVisibility(View.GONE);
                ticketFlexToday.setVisibility(View.GONE);
                ticketFlexToday.setVisibility(View.GONE);
                ticketFlexTodayText.setVisibility(View.GONE);
            }
        }

        // The listener is set on every bind, even when the control is hidden, so a recycled row
        // always targets its current product.
        actitvateFlexi.setOnClickListener(view -> showActivationDialog(ticket, view));

        // Padding is applied after the background because a background drawable that has padding
        // can replace the view's own padding.
        convertView.setBackgroundResource(expired ? R.drawable.bg_smartcard_invalid : R.drawable.bg_smartcard_active);
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
        convertView.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.margin_xlarge),
                topMargin,
                (int) (19f * context.getResources().getDisplayMetrics().density + 0.5f),
                topMargin);
        return convertView;
    }

    /**
     * Open dialog
     */
    private void showActivationDialog(final Product ticket, final View v) {
        Analytics$FlexiListEvent.trackFlexiList("FlexiTicketActivationList");
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_confirm_activation, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        dialog.show();
        View cancel = view.findViewById(R.id.cancel_flexi);
        View activate = view.findViewById(R.id.actitvate_flexi);
        cancel.setOnClickListener(button -> dialog.cancel());
        activate.setOnClickListener(button -> activateFlexi(ticket, dialog, button));
    }

    /**
     * Activate flexi pass from a flexi season ticket
     */
    private void activateFlexi(final Product ticket, BottomSheetDialog dialog, View
            v) {
        Analytics$FlexiListEvent.trackFlexiList("FlexiTicketActivationConfirmList");
        final HMAC_util flexiUtil = new HMAC_util();
        flexiUtil.activate(ticket, endpoint, callback);
        dialog.cancel();
    }

    /**
     * Shared by every activation started from this adapter. Both outcomes end by pushing
     * LoadFlexiSmartcardFragment.
     */
    public final Callback<Object> callback = new Callback<Object>() {

        @Override
        public void success(Object other, Response response) {
            // Navigation is posted to the main looper with a 500 ms delay.
            new Handler(Looper.getMainLooper()).postDelayed(() -> navigateToLoader(), 500);
        }

        @Override
        public void failure(RetrofitError error) {
            // Tries to read the server's error body and toast its message. Any exception while
            // parsing or reading is caught, so navigation below still runs.
            try {
                com.fentarix.rail.android.io.model.otrl.Error errorResponse =
                        (com.fentarix.rail.android.io.model.otrl.Error) error.getBodyAs(com.fentarix.rail.android.io.model.otrl.Error.class);
                String message = errorResponse.getErrors().getMessage();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                //NOP
            }
            navigateToLoader();
        }

        private void navigateToLoader() {
            getNavigationController().pushFragment(LoadFlexiSmartcardFragment.newInstance(), LoadFlexiSmartcardFragment.class.getSimpleName(), true);
        }
    };

    /**
     * The activate control and the today text pair are shown together only when hasFlexiTrips is
     * true; otherwise all three are hidden.
     */
    public final void setTicketVisibility(TextView
                                             ticketFlexToday, TextView ticketFlexTodayText,
                                     LinearLayout actitvateFlexi, Product ticket) {
        if (ITSOUtils.hasFlexiTrips(ticket)) {
            actitvateFlexi.setVisibility(View.VISIBLE);
            ticketFlexToday.setVisibility(View.VISIBLE);
            ticketFlexTodayText.setVisibility(View.VISIBLE);
        } else {
            actitvateFlexi.setVisibility(View.GONE);
            ticketFlexToday.setVisibility(View.GONE);
            ticketFlexTodayText.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the context, so a context that is not a NavigationController Activity throws
     * ClassCastException here.
     */
    public NavigationController getNavigationController() {
        return (NavigationController) (Activity) context;
    }

    /**
     * Bolds both names. The second span starts at destination.length() + 4 to skip " to ". For
     * example, "Leeds" and "York" give "Leeds to York", with spans 0–5 and 9–13. A null name would
     * make length() throw.
     */
    public final SpannableString buildRouteText(String destination, String origin) {
        SpannableString spannableString = new SpannableString(String.format("%s to %s", destination, origin));
        spannableString.setSpan(new CustomTypefaceSpan("nunito-bold", typeface), 0, destination.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan("nunito-bold", typeface), destination.length() + 4, destination.length() + 4 + origin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
