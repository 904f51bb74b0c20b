/*
 * Drives an ITSO card over APDUs. onReset selects the application, reads the shell file and
 * requests version data in one batch, then builds the shell, reads the directory from the last
 * sector and extracts the MID from the version bytes. readSector turns a sector index into a file
 * id and issues a read command, while transceive gathers multi-frame replies and resends aborted
 * commands. buildStartMessage relies on the shell and MID set by onReset and appends a fresh
 * challenge obtained by selecting and authenticating again.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.APDUUtils;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import lombok.SneakyThrows;

import java.util.Arrays;
import java.util.logging.Logger;

public final class ITSOCardCMD7 extends ITSOCard {

    public final Logger logger = Logger.getLogger(ITSOCardCMD7.class.getName());

    /**
     * Each array is a complete command with class byte 0x90. readFileCommand asks for FID 0x0F,
     * the same file readSector(0) builds, and additionalFrameCommand asks for the next part of a
     * reply that ended with SW_ADDITIONAL_FRAME.
     */
    public final byte[] selectApplicationCommand = {(byte) 0x90, (byte) 0x5A, 0x00, 0x00, 0x03, 0x16, 0x02, (byte) 0xA0, 0x00},
        readFileCommand = {(byte) 0x90, (byte) 0xBD, 0x00, 0x00, 0x07, 0x0F, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},
        getVersionCommand = {(byte) 0x90, (byte) 0x60, 0x00, 0x00, 0x00},
        additionalFrameCommand = {(byte) 0x90, (byte) 0xAF, 0x00, 0x00, 0x00},
        authenticateCommand = {(byte) 0x90, (byte) 0x0a, 0x00, 0x00, 0x01, 0x01, 0x00};
    public ITSOShell shell = null;
    public String mid = null;
    public Directory directory = null;

    public ITSOCardCMD7(final APDUHelper helper, String mode) throws RTDEException {
        super(helper, mode);
        logger.info("Checking if card is CMD7 (DESFire)...");
        reset();
        logger.info("Card is CMD7.");
    }

    @Override
    @SneakyThrows
    public final void onReset() {
        super.onReset();
        APDUResponse[] initResponses = sendApdus(selectApplicationCommand,
            readFileCommand, getVersionCommand);
        // Any failed response in the batch leads to the else branch, whose message lists all three
        // status words.
        if (allSuccess(initResponses)) {
            try {
                shell = new ITSOShell(initResponses[1].bytes, 0);
            } catch (IndexOutOfBoundsException e) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                    "Failed to parse shell for DESFire", e);
            }
            try {
                // The directory is read from the shell's last sector. For example, 16 sectors
                // gives index 15, which readSector maps to FID 0.
                directory = new Directory(shell, readSector(shell.getNumSectors() - 1), 0, true);
                directory.updateShellBlocked(getShell());
            } catch (IndexOutOfBoundsException e) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                    "Failed to parse directory file for DESFire", e);
            }
            try {
                String version = ByteUtils.toHex(initResponses[2].bytes);
                // Hex characters 28-41 are version bytes 14-20, so the result is "00" followed by
                // those 14 characters, 16 in all. A version reply shorter than 21 bytes makes
                // substring throw, which is reported as an unsupported card.
                mid = "00" + version.substring(28, 42);
            } catch (IndexOutOfBoundsException e) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                    "Failed to parse MID for DESFire", e);
            }
        } else {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
                ("Failed to select ITSO and read shell and MID for DESFire card, SWs: "
                + initResponses[0].swBytes + ", " + initResponses[1].swBytes
                + ", " + initResponses[2].swBytes));
        }
    }

    @Override
    public final ITSOCardType getCardType2() {
        return ITSOCardType.CMD7;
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
        return mid;
    }

    @Override
    public final byte[] readSector(final int sectorIndex) throws RTDEException {
        // & binds tighter than ^, so this is 15 minus the low four bits. Sector 0 gives FID 15,
        // sector 2 gives 13, and sector 16 wraps back to 15.
        byte fid = (byte) (sectorIndex & 0xf ^ 0xf);
        // The data is the FID followed by six zero bytes, the same shape as readFileCommand.
        // Instruction 0xBD makes transceive collect any extra frames.
        byte[] readSectorCommand = APDUUtils.buildCommandWithLe((byte) 0x90, (byte) 0xbd,
            (byte) 0x00, (byte) 0x00, new byte[]{fid, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, (byte) 0x00);
        logger.finer("Reading sector " + sectorIndex + " (FID " + fid + ")");
        APDUResponse response = transceive(readSectorCommand);
        logger.finer("Read sector " + sectorIndex);
        if (isSuccess(response)) {
            return response.bytes;
        } else {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
                "Failed to read sector " + sectorIndex + ", SW: " + response.swBytes);
        }
    }

    /**
     * Of these status words, isSuccess accepts only SW_OK. SW_ADDITIONAL_FRAME drives frame
     * gathering and SW_COMMAND_ABORTED triggers a resend.
     */
    public final static APDUResponse.SWBytes SW_ADDITIONAL_FRAME = new APDUResponse.SWBytes((byte) 0x91, (byte) 0xAF);
    public final static APDUResponse.SWBytes SW_OK = new APDUResponse.SWBytes((byte) 0x91, (byte) 0x00);
    public final static APDUResponse.SWBytes SW_APP_NOT_FOUND = new APDUResponse.SWBytes((byte) 0x91, (byte) 0xA0);
    public final static APDUResponse.SWBytes SW_COMMAND_ABORTED = new APDUResponse.SWBytes((byte) 0x91, (byte) 0xCA);
    public final static APDUResponse.SWBytes SW_NO_SUCH_KEY = new APDUResponse.SWBytes((byte) 0x91, (byte) 0x0C);

    @Override
    public final boolean isSuccess(APDUResponse response) {
        return SW_OK.equals(response.swBytes);
    }

    @Override
    public final APDUResponse transceive(byte[] command) {
        APDUResponse clReturn = super.transceive(command);
        /* For ReadData and GetVersion, keep requesting additional frames while the card
         * signals more data, concatenating them with what we have so far. */
        if (command[1] == (byte) 0xBD || command.equals(getVersionCommand)) {
            while (clReturn.swBytes.equals(SW_ADDITIONAL_FRAME)) {
                APDUResponse fragmentResponse = super.transceive(additionalFrameCommand);
                // Each fragment's data is appended after the bytes gathered so far and its status
                // word replaces the old one, so the loop stops at the first status that is not 91
                // AF.
                byte[] newBytes = Arrays.copyOf(clReturn.bytes,
                    clReturn.bytes.length + fragmentResponse.bytes.length);
                System.arraycopy(fragmentResponse.bytes, 0, newBytes,
                    clReturn.bytes.length, fragmentResponse.bytes.length);
                clReturn = new APDUResponse(newBytes, fragmentResponse.swBytes);
            }
        }
        // The resend calls this method again, so an aborted read is gathered from scratch, and
        // this repeats for as long as the card keeps answering 91 CA.
        if (clReturn.swBytes.equals(SW_COMMAND_ABORTED)) {
            logger.finer("Last APDU aborted a transaction, resending");
            clReturn = transceive(command);
        }
        return clReturn;
    }

    @Override
    @SneakyThrows
    public final String buildStartMessage(int numberOfSLEs, String cardTypeModeString, String type) {
        StringBuilder sb = new StringBuilder(super.buildStartMessage(numberOfSLEs,
            cardTypeModeString, type));
        // Appends the hex of the full shell and then the MID, each followed by a comma, after the
        // common start-message fields.
        sb.append(ByteUtils.toHex(getShell().getFullShell())).append(",")
            .append(getPatternString()).append(",");
        APDUResponse[] initResponses = sendApdus(selectApplicationCommand, authenticateCommand);

        // Instruction 0x0A is not collected by transceive, so the authenticate reply arrives with
        // its 91 AF status and first-frame bytes unchanged. Those bytes become the last field, but
        // only if select also returned 91 00.
        if (isSuccess(initResponses[0])
            && initResponses[1].swBytes.equals(SW_ADDITIONAL_FRAME)) {
            sb.append(ByteUtils.toHex(initResponses[1].bytes));
            return sb.toString();
        } else {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW),
                "failed to get Challenge response from DESFire card, SWs: "
                + initResponses[0].swBytes + ", " + initResponses[1].swBytes);
        }
    }

}
