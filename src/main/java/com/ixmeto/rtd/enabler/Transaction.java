/*
 * Runs the library's two operations against the download service, each refused with
 * ERROR_RTD_NOT_PERFORMED while the ConfigManager instance is disabled. A product load is one XML
 * post; a card transaction is a loop of text posts that relay APDUs between server and card. Both
 * report their result as an Outcome instead of throwing, with the State marking how far the work
 * got. execute finds the present card, then repeats exchange while the code counts as an ISAM
 * failure; every network call goes through post, which takes the address, certificate and
 * credentials from the configuration.
 */
package com.ixmeto.rtd.enabler;

import android.util.Base64;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.Outcome$1;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.request.ModifyRequest;
import com.ixmeto.rtd.enabler.types.request.RequestHelper;
import com.ixmeto.rtd.enabler.types.request.RequestMessage;
import com.ixmeto.rtd.enabler.types.response.ResponseMessage;
import com.ixmeto.rtd.enabler.types.response.UpdateRequestResponse;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Talks to the download service at the configured DOWNLOAD_URL.
 * <p>
 * A product load posts a RequestMessage and reads the ResponseMessage's UpdateRequestResponse.
 * <p>
 * A card transaction is a text exchange: the card's start message is posted, and each reply is
 * either "APDU,&lt;hex&gt;,..." (the commands are sent to the card and their replies, data then
 * status word, posted back as "RESPONSE,&lt;hex&gt;,...") or "END,&lt;Outcome.Code name&gt;[,message]".
 * An ISAM failure is retried up to MAX_RETRIES times.
 */
public class Transaction {
    public static final Logger logger = Logger.getLogger(Transaction.class.getName());
    public static final int MESSAGE_VERSION = 1;
    public static final int CFC = 1;
    /**
     * With the value 2, an exchange runs at most three times and onRetry is called at most twice.
     */
    public static final int MAX_RETRIES = 2;

    public Outcome execute(ITransactionControllerCallback callback, String cardId, CardType cardType, String extraData) {
        ConfigManager config = ConfigManager.getInstance();
        if (!config.isEnabled()) {
            return new Outcome(Outcome.State.START, Outcome.Code.ERROR_RTD_NOT_PERFORMED, "Config manager disabled");
        }
        CardHandler card = findCard(cardId, cardType);
        if (card == null) {
            return new Outcome(Outcome.State.START, Outcome.Code.ERROR_CM_NOT_PRESENT, "No card " + cardId);
        }
        // Attempt 0 is the first try and attempt MAX_RETRIES always returns; for example ISAM
        // failures on attempts 0 and 1 give two onRetry calls, and attempt 2's outcome is returned
        // whatever it is.
        for (int attempt = 0; ; attempt++) {
            Outcome outcome = exchange(callback, card, config);
            // A code counts as an ISAM failure when its entry in the Outcome$1 switch map is
            // nonzero; a null code never does.
            boolean isamFailure = outcome.getCode() != null
                    && Outcome$1.$SwitchMap$com$ixmeto$rtd$enabler$types$Outcome$Code[outcome.getCode().ordinal()] != 0;
            if (!isamFailure || attempt >= MAX_RETRIES) {
                return outcome;
            }
            callback.onRetry(outcome);
        }
    }

    public Outcome downloadProduct(DownloadMode mode, ITransactionControllerCallback callback, ModifyRequest request) {
        ConfigManager config = ConfigManager.getInstance();
        if (!config.isEnabled()) {
            return new Outcome(Outcome.State.START, Outcome.Code.ERROR_RTD_NOT_PERFORMED, "Config manager disabled");
        }
        Outcome invalid = request.validate();
        if (invalid != null) {
            return invalid;
        }
        // The id is set before anything is sent, so the status message and the posted XML carry
        // the same id.
        if (request.getRequestId() == null) {
            request.setRequestId(RequestHelper.generateRequestId());
        }
        callback.onStatus("Sending request " + request.getRequestId() + " (" + mode + ")");
        try {
            String reply = post(config, RequestMessage.toXml(MESSAGE_VERSION, config.getDeviceId(), request), "application/xml");
            ResponseMessage message = new Persister().read(ResponseMessage.class, reply, false);
            // Only the first UpdateRequestResponse decides the outcome; any further ones are
            // ignored.
            if (message.responses == null || message.responses.isEmpty()) {
                return new Outcome(Outcome.State.END, Outcome.Code.ERROR_RTD_UNSPECIFIED, "Empty response");
            }
            UpdateRequestResponse response = message.responses.get(0);
            Outcome.Code code = response.getOutcome() == ResponseMessage.UpdateOutcome.SUCCESS
                    ? Outcome.Code.SUCCESS : Outcome.Code.ERROR_RTD_UNSPECIFIED;
            return new Outcome(Outcome.State.END, code, response.getReference() + ": " + response.getMessage());
        } catch (AuthenticationException e) {
            return new Outcome(Outcome.State.START, Outcome.Code.ERROR_RTD_COMMS_AUTHENTICATION_REQUIRED, e.getMessage());
        } catch (IOException e) {
            return new Outcome(Outcome.State.START, Outcome.Code.ERROR_RTD_COMMS, e.toString());
        } catch (Exception e) {
            return new Outcome(Outcome.State.END, Outcome.Code.ERROR_RTD_UNSPECIFIED, "Unreadable response: " + e);
        }
    }

    /**
     * The present card of the given type whose RTD id (the ISRN) is cardId.
     */
    public CardHandler findCard(String cardId, CardType cardType) {
        for (CardHandler card : CardManager.getInstance().filterReaders(false)) {
            if (card.getCardType() == cardType && card.isSupported() && card.getRTDId().equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    public Outcome exchange(ITransactionControllerCallback callback, CardHandler card, ConfigManager config) {
        // state stays START until the card's start message is built, so an error before that
        // reports START and any later one TRANSACTION.
        Outcome.State state = Outcome.State.START;
        try {
            String message = card.getStartMessage(CFC);
            state = Outcome.State.TRANSACTION;
            while (true) {
                // The limit -1 keeps trailing empty fields, so "APDU,01," yields the commands "01"
                // and an empty one.
                String[] reply = post(config, message, "text/plain").trim().split(",", -1);
                // A bare "END" without a code falls through to the unexpected-reply case; an
                // unknown code name makes valueOf throw IllegalArgumentException, which is
                // reported as ERROR_RTD_UNSPECIFIED.
                if ("END".equals(reply[0]) && reply.length > 1) {
                    callback.onCardFinished();
                    return new Outcome(Outcome.State.END, Outcome.Code.valueOf(reply[1]), reply.length > 2 ? reply[2] : null);
                }
                if (!"APDU".equals(reply[0])) {
                    return new Outcome(state, Outcome.Code.ERROR_RTD_UNSPECIFIED, "Unexpected reply " + reply[0]);
                }
                String[] commands = new String[reply.length - 1];
                System.arraycopy(reply, 1, commands, 0, commands.length);
                callback.onStatus("Sending " + commands.length + " APDU(s) to the card");
                StringBuilder next = new StringBuilder("RESPONSE");
                APDUResponse[] responses = card.sendHexCommands(commands);
                // The card has been written to, so its directory and products are read again
                // before they are next used.
                card.ready = true;
                // Each response becomes its data hex followed by SW1 and SW2, in the order they
                // came back; for example data 0102 with status 9000 is sent as
                // "RESPONSE,01029000".
                for (APDUResponse response : responses) {
                    next.append(',').append(ByteUtils.toHex(response.bytes))
                            .append(ByteUtils.toHex(new byte[]{response.swBytes.sw1, response.swBytes.sw2}));
                }
                message = next.toString();
            }
        } catch (RTDEException e) {
            return new Outcome(state, e.getOutcome().getCode(), e.getMessage());
        } catch (AuthenticationException e) {
            return new Outcome(state, Outcome.Code.ERROR_RTD_COMMS_AUTHENTICATION_REQUIRED, e.getMessage());
        } catch (IOException e) {
            return new Outcome(state, Outcome.Code.ERROR_RTD_COMMS, e.toString());
        } catch (IllegalArgumentException e) {
            return new Outcome(state, Outcome.Code.ERROR_RTD_UNSPECIFIED, e.toString());
        }
    }

    /**
     * Posts body to the download service and returns the reply's text; a 401 or 403 answer throws
     * AuthenticationException, any other non-2xx answer IOException.
     */
    public String post(ConfigManager config, String body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getDownloadUrl()).openConnection();
        try {
            // Without a certificate alias the factory is null and the connection keeps the
            // platform default.
            if (connection instanceof HttpsURLConnection && config.getSocketFactory() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(config.getSocketFactory());
            }
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            connection.setRequestProperty("User-Agent", config.getPlatform() + "/" + config.getVersion());
            if (config.appId != null) {
                String credentials = config.appId + ":" + config.appSecret;
                // NO_WRAP keeps the Base64 text on one line, since a line break would end the
                // header.
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // The status is checked before the body is read, so a refused post throws without
            // reading it; for example 302 divides to 3, not 2, and throws IOException.
            if (status == 401 || status == 403) {
                throw new AuthenticationException("Download service refused the credentials (" + status + ")");
            }
            if (status / 100 != 2) {
                throw new IOException("Download service answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int read; (read = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, read);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the exceptions thrown above.
            connection.disconnect();
        }
    }

    /**
     * Being a subclass of IOException, it can be caught first to tell refused credentials apart
     * from other transport failures.
     */
    public static class AuthenticationException extends IOException {
        private static final long serialVersionUID = 1L;

        public AuthenticationException(String message) {
            super(message);
        }
    }
}
