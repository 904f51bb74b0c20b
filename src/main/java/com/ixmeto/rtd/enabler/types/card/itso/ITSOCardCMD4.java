/*
 * Reads an Ultralight ITSO card, where the shell and directory both come from the pages returned
 * by one readPages2 call at address 0x06. onReset splits that data into a three-byte shell and a
 * five-byte directory, turning index errors from slicing or parsing into unsupported-card
 * RTDEExceptions. readSector assembles a fixed 44-byte image from several page reads. The pattern
 * string is the hex of the inherited default pattern bytes rather than anything read from the
 * card.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.UltralightHelper;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.DirectoryCMD4;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import com.ixmeto.rtd.enabler.types.itso.ITSOShellCMD4;
import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.logging.Logger;

public final class ITSOCardCMD4 extends ITSOCard {

    public ITSOShell shell = null;
    public Directory directory = null;

    public final UltralightHelper helper3;

    public static final Logger logger = Logger.getLogger(ITSOCardCMD4.class.getName());

    public ITSOCardCMD4(UltralightHelper helper, String mode) throws RTDEException {
        super(helper, mode);
        helper3 = helper;
        logger.info("Checking if card is CMD4 (Mifare Ultra Light)...");
        reset();
        logger.info("Card is CMD4.");
    }

    @Override
    @SneakyThrows
    public final void onReset() {
        super.onReset();
        // Bytes 0-2 become the shell and bytes 3-7 the directory, each parsed in its own try so
        // the error message names the part that failed.
        byte[] pagesToReturn = helper3.readPages2(0x06);
        try {
            shell = new ITSOShellCMD4(Arrays.copyOfRange(pagesToReturn, 0, 3));
        } catch (IndexOutOfBoundsException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                    "Failed to parse shell for Mifare Ultralight", e);
        }
        try {
            directory = new DirectoryCMD4(Arrays.copyOfRange(pagesToReturn, 3, 8), 0);
        } catch (IndexOutOfBoundsException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                    "Failed to parse directory for Mifare Ultralight", e);
        }
    }

    @Override
    public final ITSOCardType getCardType2() {
        return ITSOCardType.CMD4;
    }

    @Override
    public final Directory getDirectory() {
        return directory;
    }

    @Override
    public final ITSOShell getShell() {
        return shell;
    }

    @Override
    public final String getPatternString() {
        return ByteUtils.toHex(defaultPatternBytes);
    }

    @Override
    @SneakyThrows
    public final byte[] readSector(int sectorIndex) {
        // Builds 16+8+8+8+4 = 44 bytes from fixed page addresses: 16 bytes read at 0x0A, bytes
        // 4-11 of the 0x03 read, 8 bytes at 0x08, 8 bytes at 0x0E, then bytes 0-3 of the 0x03
        // read. Because the addresses are fixed, every sectorIndex yields the same layout.
        ByteArrayOutputStream readData = new ByteArrayOutputStream(44);
        // The 0x03 read is done once and used twice, its later bytes written before its first
        // four.
        byte[] page00 = helper3.readPages2(0x03);
        readData.write(helper3.readPages2(0x0A), 0, 16);
        readData.write(page00, 4, 8);
        readData.write(helper3.readPages2(0x08), 0, 8);
        readData.write(helper3.readPages2(0x0E), 0, 8);
        readData.write(page00, 0, 4);
        return readData.toByteArray();
    }
}
