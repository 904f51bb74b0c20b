/*
 * Lists the fields of one smartcard product as label/value rows in a table. onCreateView loads two
 * typefaces, binds the table, reads the product from the "ticket" argument and branches on its
 * concrete type: Type22 and Type23 each get their own set of rows, and any other product leaves
 * the table empty. Each row is built by addRow from a bold label cell and a light value cell, so
 * both typefaces must be loaded before the first row is added.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.AssetUtils;
import com.fentarix.rail.android.util.ITSOUtils;
import com.fentarix.rail.android.util.TypefaceUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SmartcardTicketInfoFragment extends BaseFragment
{
    /**
     * Shared formatter for plain dates in the default time zone. The activation and expiry rows
     * build their own formatters with the record's zone instead.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public Typeface lightTypeface;
    public Typeface boldTypeface;
    public TableLayout infoTable;

    public static SmartcardTicketInfoFragment newInstance(Product ticket)
    {
        SmartcardTicketInfoFragment instance = new SmartcardTicketInfoFragment();

        Bundle args = new Bundle();
        args.putSerializable("ticket", ticket);

        instance.setArguments(args);
        return instance;
    }

    /**
     * Appends to infoTable, so it may run only after injection. Rows appear in call order, which
     * is why the detail methods call it in display order.
     */
    public final void addRow(String key, String value)
    {
        TableRow row = new TableRow(getContext());

        row.addView(createBoldTextView(key));
        row.addView(createTextView(value));

        infoTable.addView(row);
    }

    /**
     * Starts from a light-styled view and overrides only the typeface, so label and value cells
     * share color and size. setSingleLine(false) lets a long label wrap.
     */
    public final TextView createBoldTextView(String text)
    {
        TextView view = createTextView(text);
        view.setTypeface(boldTypeface);
        view.setSingleLine(false);

        return view;
    }

    public final TextView createTextView(String text)
    {
        TextView view = new TextView(getContext());
        view.setTypeface(lightTypeface);
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.gag_primary));
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels. Passing the value
        // as sp would scale it twice.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));


        return view;
    }

    /**
     * Flexi season products get origin and destination near the top, a fixed expiry time, and the
     * route code and remaining count at the end. Gate, staff and isKeyGo passes skip the route and
     * station rows that other Type22 products get.
     */
    public final void addType22Details(Type22 ticket)
    {
        boolean isGatePass = ITSOUtils.isGatePass(ticket);
        boolean isStaffPass = ITSOUtils.isStaffPass(ticket);
        boolean isKeyGo = ITSOUtils.isKeyGo(ticket);

        boolean isFlexi = ITSOUtils.isFlexiSeason(ticket);

        if (ITSOUtils.isFlexiSeason(ticket)) {
            addRow("Valid at or From", ITSOUtils.getOriginName(ticket, getContext()));
            addRow("Valid To", ITSOUtils.getDestinationName(ticket, getContext()));
        }
        addRow("EXP (Expiry Date)", dateFormat.format(ticket.getIpeDirEntry().getExpiryDate().getTime()));
        addRow("Remove Date", String.valueOf(ticket.getRemoveDate()));
        addRow("Product Retailer", String.valueOf(ticket.getProductRetailer()));
        addRow("Issue Date", dateFormat.format(ticket.getIssueDate().getTime()));
        if (ITSOUtils.isFlexiSeason(ticket)) {
            addRow("Expiry Time", "04:30");
        } else {
            addRow("Expiry Time", ITSOUtils.formatMinutes(ticket.getExpiryTime()));
        }

        addRow("Class", ITSOUtils.getClassName(ticket));
        addRow("Validity Code", String.valueOf(ticket.getValidityCode()));
        addRow("Validity Start DTS", dateFormat.format(ticket.getValidityStartDate().getTime()));
        addRow("Party Size Adult", String.valueOf(ticket.getAdults()));
        addRow("Party Size Child", String.valueOf(ticket.getChildren()));
        addRow("Party Size Concession", String.valueOf(ticket.getConcession()));
        addRow("Amount Paid", ITSOUtils.getPriceText(ticket));
        addRow("Method Of Payment", ticket.getAmountPaid().getMethodOfPayment().name());
        addRow("Pass Duration", String.valueOf(ticket.getPassDuration()));
        if (!isGatePass && !isStaffPass && !isKeyGo && !isFlexi) {
            addRow("Route Code", ITSOUtils.getProductCode(ticket));
            addRow("Valid At or From", ITSOUtils.getOriginName(ticket, getContext()));
            addRow("Valid To", ITSOUtils.getDestinationName(ticket, getContext()));
        }

        // Activation time and expiry apply only once the flexi pass has been activated; the
        // activation time is taken from the first entry of getValueGroups(), so that list must
        // not be empty.
        if (ITSOUtils.isFlexiSeason(ticket) && !ITSOUtils.isUnused(ticket)) {
            addRow("Flexi pass activation", formatCalendar(ticket.getValueGroups().get(0).getCurrentRecord().getDateTime(), ticket.getValueGroups().get(0).getCurrentRecord().getDateTime().getTimeZone()));
            // The expiry row goes through formatDateWithOffset, so it shows the stored pass expiry
            // shifted forward, while activation is shown as stored.
            addRow("Flexi pass Expiry", formatDateWithOffset(ticket.getVRType22().getCurrentPassExpiryDate().getTime(), ticket.getVRType22().getCurrentPassExpiryDate().getTimeZone()));
        }

        if (ITSOUtils.isFlexiSeason(ticket)) {
            addRow("Route Code", ITSOUtils.getProductCode(ticket));
            addRow("Flexi Remaining", String.valueOf(ticket.getVRType22().getRemainingPasses()));
        }
    }

    /**
     * Unlike the Type22 rows, every row here is unconditional, and the route code comes straight
     * from the product rather than through ITSOUtils.
     */
    public final void addType23Details(Type23 ticket)
    {
        addRow("EXP (Expiry Date)", dateFormat.format(ticket.getIpeDirEntry().getExpiryDate().getTime()));
        addRow("Remove Date", String.valueOf(ticket.getRemoveDate()));
        addRow("Product Retailer", String.valueOf(ticket.getProductRetailer()));
        addRow("Issue Date", dateFormat.format(ticket.getIssueDate().getTime()));
        addRow("Expiry Time", ITSOUtils.formatMinutes(ticket.getExpiryTime()));
        addRow("Class", ITSOUtils.getClassName(ticket));
        addRow("Validity Code", String.valueOf(ticket.getValidityCode()));
        addRow("Party Size Adult", String.valueOf(ticket.getAdults()));
        addRow("Party Size Child", String.valueOf(ticket.getChildren()));
        addRow("Party Size Concession", String.valueOf(ticket.getConcession()));
        addRow("Amount Paid", ITSOUtils.getPriceText(ticket));
        addRow("Method Of Payment", ticket.getAmountPaid().getMethodOfPayment().name());
        addRow("Route Code", ticket.getRouteCode());
        addRow("Valid From", ITSOUtils.getOriginName(ticket, getContext()));
        addRow("Valid To", ITSOUtils.getDestinationName(ticket, getContext()));
    }

    /**
     * Formats the instant in the given zone rather than the device default. For example, 14:05 UTC
     * shown in a zone one hour ahead reads 15:05.
     */
    public final String formatCalendar(Calendar calendar, TimeZone timeZone)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 1710 minutes is 28 h 30 min, so a stored time of 00:00 is shown as 04:30 on the following
     * day.
     */
    public final String formatDateWithOffset(Date date, TimeZone timeZone)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        dateFormat.setTimeZone(timeZone);
        // Shift the date forward by 1710 minutes (28.5 hours)
        return dateFormat.format(date.getTime() + TimeUnit.MINUTES.toMillis(1710));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both typefaces are loaded before injection and before any row is added, because
        // createTextView and createBoldTextView read them.
        lightTypeface = TypefaceUtils.getTypeface(getContext().getAssets(), AssetUtils.Asset.NUNITO_LIGHT.getPath());
        boldTypeface = TypefaceUtils.getTypeface(getContext().getAssets(), AssetUtils.Asset.NUNITO_BOLD.getPath());

        View v = inflater.inflate(R.layout.fragment_smartcard_ticket_info, container, false);
        ButterKnife.inject(SmartcardTicketInfoFragment.this, v);
        Product ticket = (Product) getArguments().getSerializable("ticket");

        if (ticket instanceof Type22) {
            addType22Details((Type22) ticket);
        } else if (ticket instanceof Type23) {
            addType23Details((Type23) ticket);
        }

        return v;
    }

    @Override public void onResume()
    {
        super.onResume();

        // The title is applied in onResume rather than onCreateView, so it is set again each time
        // the fragment returns to the foreground. It is skipped when the activity has no action
        // bar.
        ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.smartcard_tickets_title);
        }
    }
}
