/*
 * Handles ITSO on a microcontroller card through ISO 7816 APDUs. onReset selects the ITSO
 * application and takes the shell and parameter EF from the SELECT response's FCI when that
 * parses. Otherwise it reads the parameter EF and then selects and reads the shell, and finally
 * loads both directory copies from the last two sectors and keeps the newer one. readSector relies
 * on paramEF, which onReset must have set, to select each sector's file by path or by FID and read
 * it, remembering the last selected sector. buildStartMessage adds the shell, the parameter EF and
 * a fresh card challenge to the inherited start message.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.APDUUtils;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.common.tlv.DefaultTlvParser;
import com.ixmeto.rtd.enabler.common.tlv.TlvEntry;
import com.ixmeto.rtd.enabler.common.tlv.TlvParser;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.FileControlInfo;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import com.ixmeto.rtd.enabler.types.itso.ParameterEF;
import lombok.SneakyThrows;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Implementation of CMD2 specific ITSO card io.
 *
 */
public final class ITSOCardCMD2 extends ITSOCard {

    public static final byte[] selectItsoCommand = new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x0B, (byte) 0xA0, 0x00, 0x00, 0x02, 0x16, 0x49, 0x54, 0x53, 0x4F, 0x2D, 0x31, 0x00};
    public static final byte[] readParamCommand = new byte[]{0x00, (byte) 0xB0, (byte) 0x8F, 0x00, 0x00};
    public static final byte[] challengeCommand = new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08};
    public static final byte[] patternBytes = new byte[]{0x00, (byte) 0xA5, 0x5A, (byte) 0xA5, 0x5A, (byte) 0xA5, 0x5A, (byte) 0xA5};
    public final Logger logger = Logger.getLogger(ITSOCardCMD2.class.getName());
    /**
     * Set by onReset, either from the FCI or by a direct read; null before that.
     */
    public ITSOShell shell = null;
    public ParameterEF paramEF = null;
    public Directory directory = null;
    /**
     * Sector whose file was last selected by readSector; -1 means none, so the first read always
     * issues a SELECT.
     */
    public int currentSector = -1;
    public TlvParser parser = new DefaultTlvParser();

    /**
     * reset runs during construction, before the object is returned, and any RTDEException it
     * raises propagates from the constructor.
     */
    public ITSOCardCMD2(APDUHelper helpers, String uuid) throws RTDEException {
        super(helpers, uuid);
        logger.info("Checking if card is CMD2 (Generic uC)...");
        super.reset();
        logger.info("Card is CMD2");
    }

    @Override
    @SneakyThrows
    public final void onReset() {
        super.onReset();
        APDUResponse selectITSOResponse = transceive(selectItsoCommand);
        if (!isSuccess(selectITSOResponse)) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Unexpected response to SELECT ITSO: " + selectITSOResponse.getSwBytes());
        }
        // Any exception while parsing the FCI is only logged. shell and paramEF keep whatever was
        // already set, and the steps below read each one that is still null.
        try {
            List<TlvEntry> tags = parser.parse(selectITSOResponse.getBytes(), 0);
            FileControlInfo fileControlInfo = new FileControlInfo(tags);
            this.shell = fileControlInfo.getShell();
            this.paramEF = fileControlInfo.getParamEF();
            logger.info("Parsed shell and param EF from FCI");
        } catch (Exception e) { //Not a TLV mask/FCI implementation, get shell and param ef directly
            logger.warning("IndexOutOfBoundsException when parsing filecontrolinfo, reading shell and param ef.");
            logger.warning(OtherUtils.getStackTraceString(e));
        }

        if (this.paramEF == null) {
            // Fallback: read the parameter EF directly. This must come before the shell read,
            // which needs its selected DF and storage short FID.
            APDUResponse readParamResponse = transceive(readParamCommand);
            if (!allSuccess(readParamResponse)) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Invalid SW bytes from CMD2 card when reading param ef, SWs: " + readParamResponse.getSwBytes());
            }
            try {
                List<TlvEntry> tags = parser.parse(readParamResponse.getBytes(), 0);
                this.paramEF = new ParameterEF(readParamResponse.getBytes(), tags);
                logger.info("Retreived param ef");
            } catch (IndexOutOfBoundsException e) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse param EF", e);
            }
        }

        if (this.shell == null) {
            if (paramEF.isByPath()) {
                // Path form: the DF path from paramEF plus the bytes 0x01 0x00, the same pair
                // readSector builds for sector 0.
                byte[] SELECT_SHELL_BY_PATH_COMMAND = Arrays.copyOf(paramEF.getSelectedDf(), paramEF.getSelectedDf().length + 2);
                SELECT_SHELL_BY_PATH_COMMAND[SELECT_SHELL_BY_PATH_COMMAND.length - 2] = 1;
                SELECT_SHELL_BY_PATH_COMMAND[SELECT_SHELL_BY_PATH_COMMAND.length - 1] = 0;
                APDUResponse selectShellByPathResponse = transceive(APDUUtils.buildCommandWithLe((byte) 0x00, (byte) 0xA4, (byte) 0x08, (byte) 0x00, SELECT_SHELL_BY_PATH_COMMAND, (byte) 0));
                if (!isSuccess(selectShellByPathResponse)) {
                    throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Failed to select ITSO shell DF by path, SW: " + selectShellByPathResponse.getSwBytes());
                }
            } else {
                // FID form: select the DF by its identifier alone, then read the shell straight
                // from the storage EF.
                APDUResponse selectShellByFIDResponse = transceive(APDUUtils.buildCommandWithLe((byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, paramEF.getSelectedDf(), (byte) 0));
                if (!isSuccess(selectShellByFIDResponse)) {
                    throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Failed to select ITSO shell DF by FID, SW: " + selectShellByFIDResponse.getSwBytes());
                }
            }
            // READ BINARY with P1 = 0x80 | storage short FID reads that EF by short identifier
            // from offset 0.
            APDUResponse readShellResponse = transceive(APDUUtils.buildCommand((byte) 0x00, (byte) 0xB0, (byte) (0x80 | (byte) paramEF.getStorageEfShortFid()), (byte) 0x00, null));
            if (!allSuccess(readShellResponse)) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Invalid SW bytes from CMD2 card when reading shell, SWs: " + readShellResponse.getSwBytes());
            }
            try {
                this.shell = new ITSOShell(readShellResponse.getBytes(), 0);
                logger.info("Retreived shell");
            } catch (IndexOutOfBoundsException e) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse shell", e);
            }
        }

        try {
            // Directory copies occupy the last two sectors; with 16 sectors these are sectors 14
            // and 15.
            Directory dir1 = new Directory(shell, readSector((byte) (shell.getNumSectors() - 2)), 0, false);
            Directory dir2 = new Directory(shell, readSector((byte) (shell.getNumSectors() - 1)), 0, false);
            // dir1 is kept only when isNewerThan reports it newer; otherwise dir2 is used.
            this.directory = dir1.isNewerThan(dir2) ? dir1 : dir2;
            directory.updateShellBlocked(getShell());

        } catch (IndexOutOfBoundsException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse directories from CMD2 card", e);
        }
    }

    @Override
    @SneakyThrows
    public final String buildStartMessage(int protocolVersion, String softwareVersion, String rtdId) {
        // Message layout: inherited message, shell hex, comma, parameter EF hex, comma, challenge
        // hex.
        StringBuilder b = new StringBuilder(super.buildStartMessage(protocolVersion, softwareVersion, rtdId))
                .append(ByteUtils.toHex(getShell().getFullShell())).append(",")
                .append(ByteUtils.toHex(getParamEF().getFullParamEF())).append(",");
        // The ITSO application is selected again just before GET CHALLENGE, and both commands must
        // succeed; the error reports each status word pair.
        APDUResponse[] challengeResponses = sendApdus(selectItsoCommand, challengeCommand);
        if (!allSuccess(challengeResponses)) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Failed to get challenge response for CMD2, SW: " + challengeResponses[0].getSwBytes() + ", " + challengeResponses[1].getSwBytes());
        }
        // Only the challenge response bytes are appended here, not the SELECT response.
        b.append(ByteUtils.toHex(challengeResponses[1].getBytes()));
        return b.toString();
    }

    @Override
    public final ITSOCardType getCardType2() {
        return ITSOCardType.CMD2;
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
        return ByteUtils.toHex(patternBytes);
    }

    @Override
    public final byte[] readSector(int sectorId) throws RTDEException {
        //Only select the sector's file when it differs from the last selected one
        if (currentSector != sectorId) {
            // The file id is 0x01 ORed with the sector's upper byte, followed by the low byte:
            // sector 14 gives 0x01 0x0E, and sector 512 gives 0x03 0x00.
            byte sectorUrl1 = (byte) (1 | ((sectorId & 0xFF00) >> 8));
            byte sectorUrl2 = (byte) (sectorId & 0xFF);
            // By path, a single SELECT with the DF path plus the two id bytes is enough.
            if (paramEF.isByPath()) {
                logger.info("Selecting sector " + sectorId + " by path.");
                byte[] SELECT_COMMAND = Arrays.copyOf(paramEF.getSelectedDf(), paramEF.getSelectedDf().length + 2);
                SELECT_COMMAND[SELECT_COMMAND.length - 2] = sectorUrl1;
                SELECT_COMMAND[SELECT_COMMAND.length - 1] = sectorUrl2;
                APDUResponse selectSectorByPathResponse = transceive(APDUUtils.buildCommandWithLe((byte) 0x00, (byte) 0xA4, (byte) 0x08, (byte) 0x00, SELECT_COMMAND, (byte) 0));
                if (!isSuccess(selectSectorByPathResponse)) {
                    throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Failed to select sector " + sectorId + " by path, SW: " + selectSectorByPathResponse.getSwBytes());
                }
            } else {
                logger.info("Selecting sector " + sectorId + " by FID.");
                // By FID, the DF is selected first, and then the sector file is selected by the
                // two id bytes with P1 0x08.
                APDUResponse selectDataFileResponse = transceive(APDUUtils.buildCommandWithLe((byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, paramEF.getSelectedDf(), (byte) 0));
                if (!isSuccess(selectDataFileResponse)) {
                    throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Failed to select data file for sector " + sectorId + " by FID, SW: " + selectDataFileResponse.getSwBytes());
                }
                APDUResponse selectElementaryFileResponse = transceive(APDUUtils.buildCommandWithLe((byte) 0x00, (byte) 0xA4, (byte) 0x08, (byte) 0, new byte[]{sectorUrl1, sectorUrl2}, (byte) 0));
                if (!isSuccess(selectElementaryFileResponse)) {
                    throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Failed to select elementary file for sector " + sectorId + " by FID, SW: " + selectElementaryFileResponse.getSwBytes());
                }
            }
            // Recorded only after a successful select, so after a failed select the next call
            // selects again.
            currentSector = sectorId;
        }
        logger.info("Reading sector " + sectorId);
        // The read always addresses paramEF's storage short FID from offset 0; the status word is
        // checked before the bytes are returned.
        APDUResponse readResponse = transceive(APDUUtils.buildCommand((byte) 0x00, (byte) 0xB0, (byte) (0x80 | (byte) paramEF.getStorageEfShortFid()), (byte) 0x00, null));
        logger.info("Read sector " + sectorId);
        if (!isSuccess(readResponse)) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_APDU_SW), "Failed to read sector " + sectorId + " for CMD2, SW: " + readResponse.getSwBytes());
        }
        return readResponse.getBytes();
    }

    public final ParameterEF getParamEF() {
        return paramEF;
    }
}
