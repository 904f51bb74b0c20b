/*
 * Sends a fixed period-product load request for the card that is presented and reports the outcome
 * in a toast. When the base class finds a card, onCardFound sets the enabler credentials, builds a
 * LoadProductRequest keyed by the card's ISRN, and starts a load with this fragment as the
 * callback. Completion is reported through onFailed, which handles both the success outcome and
 * the error outcomes and then hides the success overlay.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.view.View;
import android.widget.Toast;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.ConfigManager;
import com.ixmeto.rtd.enabler.DownloadMode;
import com.ixmeto.rtd.enabler.TransactionController;
import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Calendar;

public class UploadSmartcardTicketFragment extends BaseSmartcardFragment implements ITransactionControllerCallback {

    public static UploadSmartcardTicketFragment newInstance() {
        return new UploadSmartcardTicketFragment();
    }

    public UploadSmartcardTicketFragment() {
        super(R.string.smartcard_upload_title, R.string.smartcard_upload_title);
    }

    @Override
    public void onCardFound(CardInformation cardInformation) {
        super.onCardFound(cardInformation);

        // Credentials are set on the enabler's shared config before the load starts.
        ConfigManager.getInstance().setCredentials("APP_ID", "APP_SECRET");

        LoadProductRequest r = new LoadProductRequest(cardInformation.getShellHeader().getIsrn(), CardType.ITSO,
                "rtd-enabler-period");
        // Validity starts now, with date and time. The expiry is a date only, six days later, so a
        // start on the 1st expires on the 7th, which is seven calendar days counted inclusively.
        Calendar now = Calendar.getInstance();
        r.addParam("ValidityStartDTS", CalendarUtils.formatDateTime(now));
        now.add(Calendar.DAY_OF_MONTH, 6);
        r.addParam("ExpiryDate", CalendarUtils.formatDate(now));
        // Amount, payment method and zone are fixed values passed as strings.
        r.addParam("AmountPaid", "1000");
        r.addParam("AmountPaidMethodOfPayment", "CASH");
        r.addParam("ValidAtOrFrom", "Zone 1");
        // This fragment receives the transaction callbacks for the load.
        TransactionController.getController().startProductLoad(r, DownloadMode.NO_DOWNLOAD, this);
    }

    @Override
    public void onRetry(Outcome outcome) {
        Toast.makeText(getContext(), "Error retrying", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(Outcome outcome) {

        // onFailed also receives the SUCCESS outcome, so that case shows the "added to server"
        // message instead of an error.
        if (outcome.getCode() == Outcome.Code.SUCCESS) {
            Toast.makeText(getContext(), "Ticket successfully added to server. Use load function to add to card.",
                    Toast.LENGTH_LONG).show();
        } else {
            // Codes known to CodeMessages show their mapped message; any other code shows
            // "Completed: " followed by the enum name.
            CodeMessages codeMessages = new CodeMessages();
            if (codeMessages.getMessages().containsKey(outcome.getCode())) {
                Toast.makeText(getContext(), codeMessages.getMessages().get(outcome.getCode()), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "Completed: " + outcome.getCode().name(), Toast.LENGTH_LONG).show();
            }
        }
        // The overlay is hidden after every outcome, success or not.
        successOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onStatus(String status) {

    }

    @Override
    public void onCardFinished() {
    }
}
