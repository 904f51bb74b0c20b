/*
 * CMD1 (Mifare Classic 1K) variant: the constructor runs reset so the card is read at once.
 * onReset picks the newer of the two directory copies kept in sectors 14 and 15 and updates the
 * shell's blocked state from it.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import lombok.SneakyThrows;

import java.util.logging.Logger;

/**
 * Implementation of CMD1 specific ITSO card handling
 *
 */
public final class ITSOCardCMD1 extends ITSOCardMifareClassic {

    public Directory directory;
    public Logger logger = Logger.getLogger(ITSOCardCMD1.class.getName());

    public ITSOCardCMD1(MifareClassicHelper helper, String uuid) throws RTDEException {
        super(helper, uuid);
        logger.info("Checking if card is CMD1 (Mifare Classic 1K)...");
        super.reset();
        logger.info("Card is CMD1.");
    }

    @Override
    public final ITSOCardType getCardType2() {
        return ITSOCardType.CMD1;
    }

    @Override
    public final byte[] readSector(int sectorId) {
        // Redeclared without a throws clause, so callers of this type need not handle
        // RTDEException.
        return super.readSector(sectorId);
    }

    @Override
    @SneakyThrows
    public final void onReset() {
        super.onReset();
        try {
            Directory dir14 = new Directory(getShell(), readSector(14), 0, false);
            Directory dir15 = new Directory(getShell(), readSector(15), 0, false);
            // Sector 14 is kept only when isNewerThan reports it newer than sector 15; otherwise
            // sector 15 is used.
            if (!dir14.isNewerThan(dir15)) {
                this.directory = dir15;
            } else {
                this.directory = dir14;
            }
            directory.updateShellBlocked(getShell());
        } catch (IndexOutOfBoundsException e) {
            throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to parse directory files for Mifare 1K", e);
        }
    }

    @Override
    public final Directory getDirectory() {
        return directory;
    }
}
