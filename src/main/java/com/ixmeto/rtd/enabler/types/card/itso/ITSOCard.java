/*
 * Shared ITSO card logic: subclasses supply the card variant, shell, directory and raw sector
 * reads, and this class turns a directory entry into a parsed product. getProduct looks up the
 * entry, follows the sector chain in the directory's SCT copy, reads each sector, and parses
 * either a cyclic log or an IPE, caching the result per directory index. onReset empties that
 * cache, so products are read again after a reset. getProduct and onReset both synchronize on the
 * handler, so filling and clearing the cache do not interleave.
 */
package com.ixmeto.rtd.enabler.types.card.itso;

import com.ixmeto.rtd.enabler.CardHandler;
import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.itso.CyclicLog;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Directory;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;
import com.ixmeto.rtd.enabler.types.itso.LogDirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.IPE;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Implementation of handling logic generic to CMD1 and CMD2 cards.
 *
 */
public abstract class ITSOCard extends CardHandler {
    public static final byte[] defaultPatternBytes = new byte[]{0x00, (byte) 0xA5, 0x5A, (byte) 0xA5, 0x5A, (byte) 0xA5, 0x5A, (byte) 0xA5};
    /**
     * Cache for already read products from the current card
     */
    public final List<Product> productCache = new ArrayList<>();
    public final Logger logger = Logger.getLogger(ITSOCard.class.getName());

    public ITSOCard(APDUHelper apduHelper, String uuid) {
        super(apduHelper, CardType.ITSO, uuid);
    }

    @Override
    public synchronized void onReset() {
        productCache.clear();
    }

    @Override
    public final String getRTDId() {
        return getShell().getIsrn();
    }

    @Override
    public final boolean isSupported() {
        return getCardType2().isSupportedByRTD();
    }

    /**
     * The handler's ready flag is set when the card's contents may have changed since they were
     * last read (after a transaction wrote to it), and reset clears it.
     */
    public final boolean isInvalidated() {
        return isReady();
    }

    /**
     * Reads the shell and directory again and drops the cached products.
     */
    @SneakyThrows
    public final void refresh() {
        // SneakyThrows rethrows checked exceptions from reset, such as RTDEException, without a
        // throws clause.
        reset();
    }

    public CardInformation getCardInformation() {
        return new CardInformation(this);
    }

    @SneakyThrows
    public final synchronized Product getProduct(int dirEntryIndex) {
        // On first use after construction or reset, the cache is filled with one null per
        // directory entry counted by the shell, so that set() by index works later.
        if (productCache.size() == 0) {
            for (int i = 0; i < getShell().getNumDirEntries(); i++) {
                productCache.add(null);
            }
        }
        DirEntry dirEntry = getDirectory().getEntry(dirEntryIndex);
        if (dirEntry == null) //Null dir entry requested
            throw new NullPointerException("Dir entry cannot be null");
        if (productCache.get(dirEntry.getIndex()) != null) {
            logger.info("Returning cached IPE for Dir Entry " + dirEntry.getIndex());
            return productCache.get(dirEntry.getIndex());
        }
        logger.info("Reading TYP" + dirEntry.getFlags() + " IPE (Dir Entry " + dirEntry.getIndex() + ")...");
        int nextSector = dirEntry.getOffset();
        // This step only logs where the chain starts. The SCT entry for sector n sits at index
        // n-1, and an entry equal to n marks a single-sector IPE.
        if (getDirectory().getSctCopy() == null || getDirectory().getSctCopy().length <= nextSector || getDirectory().getSctCopy()[nextSector - 1] == nextSector) {
            logger.info("IPE is in sector " + nextSector);
        } else {
            logger.info("First sector of IPE is " + nextSector + ", next is sector " + getDirectory().getSctCopy()[nextSector - 1]);
        }
        List<byte[]> sectors = new ArrayList<>();
        sectors.add(readSector(nextSector));
        // Without an SCT copy covering this sector, only the first sector is read. Example: offset
        // 3, sct[2] = 5 and sct[4] = 5 reads sectors 3 and 5, then stops because sector 5 points
        // to itself.
        if (getDirectory().getSctCopy() != null && getDirectory().getSctCopy().length > nextSector) {
            int currentSector = nextSector;
            nextSector = getDirectory().getSctCopy()[currentSector - 1];
            //A sector whose SCT entry points to itself ends the chain
            while (currentSector != nextSector) {
                // A link to either of the last two sectors, or to zero or below, ends the walk
                // without reading that sector.
                if (nextSector >= getShell().getNumSectors() - 2 || nextSector <= 0) {
                    break;
                }
                logger.info("Reading sector " + nextSector + " of IPE, next is sector " + getDirectory().getSctCopy()[nextSector - 1]);
                sectors.add(readSector(nextSector));
                currentSector = nextSector;
                nextSector = getDirectory().getSctCopy()[currentSector - 1];
            }
            // A chain ending on a zero link is an IO error, except for the log entry (flags 34),
            // which may end that way.
            if (nextSector == 0 && dirEntry.getFlags() != 34) {
                throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "IPE had next SCT entry of 0");
            }
        }
        try {
            if (dirEntry.getFlags() == 34) { //Special handling for log file
                // On CMD7 the first read block is split at byte 48 into two 48-byte parts that
                // replace the sector list; a block shorter than 96 bytes is zero-padded by
                // copyOfRange.
                if (getCardType2().equals(ITSOCardType.CMD7)) {
                    byte[] allBytes = sectors.get(0);
                    byte[] firstHalf = Arrays.copyOfRange(allBytes, 0, 48);
                    byte[] secondHalf = Arrays.copyOfRange(allBytes, 48, 96);
                    sectors.clear();
                    sectors.add(firstHalf);
                    sectors.add(secondHalf);
                }
                CyclicLog log = new CyclicLog((LogDirEntry) dirEntry, sectors);
                // An empty current record is only logged; the log is still cached and returned.
                if (log.currentRecord() == null) {
                    logger.severe("Failed to parse records for log");
                }
                productCache.set(dirEntry.getIndex(), log);
                return log;
            } else {
                IPE ipe = IPE.parse((IPEDirEntry) dirEntry, sectors);
                productCache.set(dirEntry.getIndex(), ipe);
                return ipe;
            }
        } catch (IndexOutOfBoundsException e) {
            logger.severe("Failed to parse product");
            logger.severe(OtherUtils.getStackTraceString(e));
        }
        return null;
    }

    public abstract ITSOCardType getCardType2();

    public abstract Directory getDirectory();

    public abstract ITSOShell getShell();

    public abstract String getPatternString();

    public abstract byte[] readSector(int sectorId) throws RTDEException;
}
