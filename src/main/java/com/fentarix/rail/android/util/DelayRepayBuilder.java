/*
 * Turns a DelayRepayModel into a plain-text delay repay claim and an email intent that carries it.
 * buildEmailBody clears the shared builder, then writes labelled fields through the append
 * helpers. Optional lines are added only when the model's flags allow them. createEmailIntent
 * builds that body and passes it to IntentUtils along with the model's phone and an optional
 * photo.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentarix.rail.android.ui.fragment.customer.DelayRepayModel;

public final class DelayRepayBuilder {
    /**
     * Holds the body being built, and every append helper writes into it. buildEmailBody empties
     * it first, so repeated calls give the same text instead of piling it up.
     */
    public final StringBuilder builder;

    public DelayRepayModel model;

    public DelayRepayBuilder(DelayRepayModel model) {
        this.builder = new StringBuilder();
        this.model = model;
    }

    /**
     * Null or empty input adds nothing. Otherwise it writes a line break and the label, then each
     * non-empty part with its own line break, so null parts leave no blank lines.
     */
    public final void appendAddress(String... address) {
        if (address == null || address.length <= 0) {
            return;
        }
        appendNewLine();
        builder.append("Address: ");
        for (String addr : address) {
            if (TextUtils.isEmpty(addr)) {
                continue;
            }
            builder.append(addr);
            appendNewLine();
        }
    }

    /**
     * The line break comes before the field, so this call followed by appendNewLine gives
     * "\n\rEmail: x\n\r". A null value prints as an empty string.
     */
    public final void appendField(String field, Object value) {
        appendNewLine();
        builder.append(field)
               .append(": ")
               .append(value == null ? "" : value);
    }

    /**
     * Writes no line break. Each non-empty part is followed by a space, so "Mr", null, "Smith"
     * gives "Name: Mr Smith ".
     */
    public final void appendName(String... name) {
        if (name == null || name.length <= 0) {
            return;
        }
        builder.append("Name: ");
        for (String n : name) {
            if (TextUtils.isEmpty(n)) {
                continue;
            }
            builder.append(n)
                   .append(' ');
        }
    }

    public final void appendNewLine() {
        // A line break here is the two characters "\n" then "\r".
        builder.append("\n\r");
    }

    public String buildEmailBody() {
        builder.setLength(0);

        appendName(model.getTitle(), model.getFirstName(), model.getLastName());
        appendNewLine();
        appendAddress(model.getAddressLine1(),
                      model.getAddressLine2(),
                      model.getTown(),
                      model.getCounty(),
                      model.getPostcode());

        if (model.isPhone()) {
            appendField("Phone", model.getPhone());
            appendNewLine();
        }
        appendField("Email", model.getEmail());
        appendNewLine();
        appendField("Ticket Type", model.getTicketType());
        appendNewLine();
        if (model.isPhotocard()) {
            appendField("Photocard ID", model.getPhotocardId());
            appendNewLine();
        }
        appendField("Price", model.getPriceText());
        appendNewLine();
        appendField("From", model.getFrom());
        // No appendNewLine sits between From and To, so they land on consecutive lines; the date
        // and time fields below group the same way.
        appendField("To", model.getTo());
        appendNewLine();
        appendField("Date", model.getDateText());
        appendField("Scheduled departure time", model.getDepartTimeText());
        if (model.isArrival()) {
            appendField("Scheduled arrival time", model.getArrivalTimeText());
        }
        appendNewLine();
        if (model.isReason()) {
            appendField("Reason for delay", model.getReason());
            appendNewLine();
        }
        appendField("Delay", model.getDelay());
        appendNewLine();
        return builder.toString();
    }

    public Intent createEmailIntent(Context context) {
        Uri photoUri = model.getPhotoUri();
        // A missing photo is passed as null, not as an empty array.
        Uri[] photo = photoUri == null ? null : new Uri[]{photoUri};
        return IntentUtils.createEmailIntent(context,
                             "Send delay repay email",
                             PropertyManagerFactory.getInstance().getDelayEmailAddress(),
                             model.getPhone(),
                             buildEmailBody(),
                             photo);
    }
}
