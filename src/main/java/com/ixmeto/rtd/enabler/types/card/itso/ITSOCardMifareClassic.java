/*
 * Shared base for Mifare Classic ITSO cards. onReset reads sector 0 through the overridable
 * readSector, takes the MID from its first four bytes and the shell from byte 16 onward.
 * readSector returns every block of a sector except the trailer, and calls helper2.writeBlock with
 * the key only when the sector differs from cachedSector.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import lombok.SneakyThrows;

import java.util.Arrays;

public abstract class ITSOCardMifareClassic extends ITSOCard {

    public ITSOShell shell;
    public String mid = "";
    public final static byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * -1 matches no sector, so the first readSector call always makes the writeBlock call.
     */
    public int cachedSector = -1;

    public final MifareClassicHelper helper2;

    public ITSOCardMifareClassic(MifareClassicHelper helper, String mode) {
        super(helper, mode);
        helper2 = helper;
    }

    /**
     * Sectors up to 32 have 4 blocks each, and later sectors start at block 128 with 16 blocks
     * each. For sector 34, offset becomes 2*16 = 32 and usedSector 32, giving 32 + 128 = 160;
     * sector 10 gives 40.
     */
    public static int getFirstBlock(int sector) {
        int offset = 0, usedSector = sector;
        if (sector > 32) {
            offset = sector - 32;
            usedSector = sector - offset;
            offset *= 16;
        }

        return offset + (usedSector * 4);
    }

    @Override
    @SneakyThrows
    public void onReset() {
        super.onReset();

        byte[] sectorData = readSector(0);

        // Bytes 0-3 are reversed and prefixed by four zero bytes, so data starting 11 22 33 44
        // gives the hex of 00 00 00 00 44 33 22 11.
        mid = ByteUtils.toHex(new byte[]{0, 0, 0, 0,
            sectorData[3], sectorData[2], sectorData[1], sectorData[0]});

        byte[] shellData = Arrays.copyOfRange(sectorData,
            16, sectorData.length);

        try {
            shell = new ITSOShell(shellData, 0);
        } catch (IndexOutOfBoundsException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                "Failed to parse shell for Mifare 4K", e);
        }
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
    public byte[] readSector(final int sectorIndex) {
        int blocksInSector;
        if (sectorIndex < 32) {
            blocksInSector = 4;
        } else {
            blocksInSector = 16;
        }

        // The result is 48 bytes for sectors below 32 and 240 bytes otherwise, with each block's
        // 16 bytes placed at offset blockInSector * 16.
        byte[][] sectorBlocks = new byte[blocksInSector - 1][];
        byte [] sectorData = new byte[(blocksInSector - 1) * 16];

        if (cachedSector != sectorIndex) {
            // A copy of the static key is passed, so the shared array itself is never handed to
            // the helper.
            helper2.writeBlock(key.clone(), getFirstBlock(sectorIndex));
            cachedSector = sectorIndex;
        }

        // Read every block of the sector except the last one (the sector trailer).
        for (int blockInSector = 0; blockInSector < blocksInSector - 1; blockInSector++) {
            sectorBlocks[blockInSector] = helper2.readBlock2(getFirstBlock(sectorIndex) + blockInSector);
            System.arraycopy(sectorBlocks[blockInSector], 0, sectorData, (blockInSector << 4) , 16);
        }

        return sectorData;
    }
}
