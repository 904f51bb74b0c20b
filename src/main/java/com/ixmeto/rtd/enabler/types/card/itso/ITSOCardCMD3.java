/*
 * Reads a 4K Mifare Classic ITSO card. On reset, the shared Mifare Classic logic reads the shell
 * and MID. This class then reads two directory copies from logical sector 38, keeps the newer one
 * and passes it the shell through updateShellBlocked. Every sector read goes through sectorMap, so
 * the inherited onReset also reads through this remapping.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import lombok.SneakyThrows;

import java.util.logging.Logger;

public class ITSOCardCMD3 extends ITSOCardMifareClassic {

    public Directory directory;

    public Logger logger = Logger.getLogger(ITSOCardCMD3.class.getName());

    public ITSOCardCMD3(MifareClassicHelper helper, String mode) throws RTDEException {
        super(helper, mode);
        logger.info("Checking if card is CMD3 (Mifare Classic 4K)...");
        reset();
        logger.info("Card is CMD3.");
    }

    @Override
    @SneakyThrows
    public final void onReset() {
        super.onReset();
        // Logical 38 maps to physical sector 39, which has 16 blocks, so readSector returns 15
        // blocks, or 240 bytes. The two copies are taken from bytes 0-111 and 128-239.
        byte[] directoryFiles = readSector(38);

        byte[] directoryFile29 = new byte[112];
        byte[] directoryFile30 = new byte[112];
        System.arraycopy(directoryFiles, 0, directoryFile29, 0, 112);
        System.arraycopy(directoryFiles, 128, directoryFile30, 0, 112);
        try {
            Directory directory29 = new Directory(getShell(), directoryFile29, 0, false),
                directory30 = new Directory(getShell(), directoryFile30, 0, false);

            // Whenever isNewerThan returns false, the copy taken from byte 128 onward is kept.
            if (directory29.isNewerThan(directory30)) {
                directory = directory29;
            } else {
                directory = directory30;
            }

            directory.updateShellBlocked(getShell());
        } catch (IndexOutOfBoundsException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                "Failed to parse directory files for Mifare 4K", e);
        }
    }

    @Override
    public ITSOCardType getCardType2() {
        return ITSOCardType.CMD3;
    }

    @Override
    public Directory getDirectory() {
        return directory;
    }

    /**
     * Holds each physical sector 0-39 exactly once, indexed by logical sector. For example,
     * logical 0 reads physical 16 and logical 38 reads physical 39. An index outside 0-39 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] sectorMap = {16, 1, 17, 18, 19, 20, 21, 22, 23, 24, 32, 33, 34, 35,
        2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
        14, 15, 25, 26, 27, 28, 29, 30, 31, 36, 37, 38, 39, 0};

    /*
     * Maps the logical sector index onto the physical sector used by the 4K card layout.
     */
    @Override
    public byte[] readSector(int sectorIndex) {
        return super.readSector(sectorMap[sectorIndex]);
    }
}
