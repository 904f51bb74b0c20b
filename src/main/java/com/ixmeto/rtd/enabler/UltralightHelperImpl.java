/*
 * Sends raw commands and page reads to the MIFARE Ultralight tag held by the TagReader base.
 * Traffic is logged at FINEST through the APDUHelper logger. I/O failures become RTDEException
 * outcomes: TagLostException maps to ERROR_CM_NOT_PRESENT and any other IOException to
 * ERROR_CM_IO.
 */
package com.ixmeto.rtd.enabler;

import android.nfc.TagLostException;
import android.nfc.tech.MifareUltralight;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.card.UltralightHelper;

import lombok.SneakyThrows;

import java.io.IOException;
import java.util.logging.Logger;

public final class UltralightHelperImpl extends TagReader<MifareUltralight> implements UltralightHelper {

    public UltralightHelperImpl(MifareUltralight delegate) {
        super(delegate);
    }

    @Override
    @SneakyThrows
    public final APDUResponse transmit(byte[] apdu) {
        // Empty or null input is rejected before the tag is touched, so no empty frame is ever
        // transceived.
        if (apdu == null || apdu.length == 0) {
            throw new IllegalArgumentException("APDU cannot be null or 0-length");
        }
        try {
            Logger log = APDUHelper.logger;
            log.finest(new StringBuilder("NFC->CM: ").append(ByteUtils.toHex(apdu)).toString());
            // The raw transceive reply is wrapped, and its status-word bytes are logged separately
            // from the data bytes.
            APDUResponse apduResponse = new APDUResponse(getTag().transceive(apdu));
            log.finest(new StringBuilder("NFC<-CM: ").append(ByteUtils.toHex(apduResponse.bytes))
                    .append(",").append(apduResponse.swBytes).toString());
            return apduResponse;
        } catch (TagLostException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Card removed while sending APDUs", e);
        } catch (IOException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "Exception while sending APDUs", e);
        }
    }

    @Override
    @SneakyThrows
    public final byte[] readPages2(int page) {
        try {
            // MifareUltralight.readPages returns 16 bytes, which are four consecutive 4-byte pages
            // starting at the given page.
            return getTag().readPages(page);
        } catch (TagLostException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT),
                    new StringBuilder("Card removed while reading page ").append(page).toString(), e);
        } catch (IOException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO),
                    new StringBuilder("Failed to read page ").append(page).toString(), e);
        }
    }
}
