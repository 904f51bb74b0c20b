package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.HalfDayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.util.Calendar;

/**
 * Entitlement IPE types 2, 14, 16
 */
public abstract class EntitlementIPE extends IPE {
    public static int nextIndex3;
    public static int lastIndex3 = 1;
    private static final long serialVersionUID = 1L;
    public int cpcc;
    public Amount deposit;
    /**
     * Read from one unsigned byte, so it holds 0 to 255.
     */
    public short removeDate;
    public Calendar entitlementExpDate;
    /**
     * Only the low 6 bits of its byte are kept, giving 0 to 63.
     */
    public byte passbackTime;
    public boolean hasRoundingInfo;
    // If hasRoundingInfo
    public boolean roundingFlag;
    /**
     * Both rounding flags keep their default false unless hasRoundingInfo is set.
     */
    public boolean roundingValueFlag;

    public short statusFlags; 
    /*
     * Status flag bits:
     * 0 personalised, 1-2 gender, 3 embedded URI present,
     * 4 companion allowed, 5 print ticket, 6 deposit refundable,
     * 7 shell deposit refundable
     */

    /** Companion allowed (bit 4) */
    public boolean isCompanionAllowed() {
        
        int n3 = lastIndex3 + 19;

        nextIndex3 = n3 % 128;

        boolean bl2 = ByteUtils.isBitSet(statusFlags, 4);

        int n2 = lastIndex3 + 63;

        nextIndex3 = n2 % 128;
        if (n2 % 2 != 0) {
            throw null;
        }
        return bl2;
    }

    /** Shell Deposit is refundable Bit 7 (1 = Yes, 0 = No) */
    public boolean isShellDepRefundable() {
        int n3 = lastIndex3 + 1;

        nextIndex3 = n3 % 128;

        boolean bl2 = ByteUtils.isBitSet(statusFlags, n3 % 2 != 0 ? 19 : 7);

        return bl2;
    }

    public LOC1 validFrom;
    public LOC1 validTo;
    public HalfDayOfWeek halfDayOfWeek;
    public ITSOCodeResolver.EntitlementTypeCode entitlementCode;
    public ITSOCodeResolver.ProfileCodeIOP concClass;
    /**
     * Read big-endian from four bytes; a first byte of 0x80 or more gives a negative int, so
     * toString prints it with Integer.toHexString to show the unsigned value.
     */
    public int holderId;
    public int secondaryHolderId;

    /**
     * Subclasses parse their own fields and then call parseInstanceAndSeal.
     * 
     * @param dirEntry the dir entry
     * @param chunk    the chunk
     * @param offset   the offset
     */
    public EntitlementIPE(IPEDirEntry dirEntry, byte[] chunk, int offset) {
        // Only the header is parsed here; every other field keeps its default until the subclass
        // constructor reads it.
        super(dirEntry, chunk, offset);
    }

    /**
     * @return the gender
     */
    public ITSOCodeResolver.Gender getGender() {
        
        int n3 = nextIndex3 + 13;

        lastIndex3 = n3 % 128;
        // Bits 1 and 2 give an index from 0 to 3, e.g. flags 0x05 give (0x05 & 6) >> 1 = 2; Gender
        // must have a constant for each index a card can hold, or values() throws
        // ArrayIndexOutOfBoundsException.
        int n2 = (statusFlags & 6) >> 1;
        ITSOCodeResolver.Gender gender2 = ITSOCodeResolver.Gender.values()[n2];

        nextIndex3 = (lastIndex3 + 87) % 128;
        return gender2;
    }

    /**
     * Are we allowed to print a ticket (Bit 5) 
     * @return the boolean
     */
    public boolean isPrintTicket() {
        int n3 = lastIndex3 + 9;

        nextIndex3 = n3 % 128;

        boolean bl2 = ByteUtils.isBitSet(statusFlags, n3 % 2 == 0 ? 5 : 4);
        return bl2;
    }

    /** Deposit is refundable (Bit 6) */
    public boolean isDepositRefundable() {
        int n3 = nextIndex3 + 49;

        lastIndex3 = n3 % 128;

        boolean bl2 = ByteUtils.isBitSet(statusFlags, n3 % 2 == 0 ? 13 : 6);
        return bl2;
    }

    /** Is this IPE personalised? (Bit 0) */
    public boolean isPersonalised() {
        int n3 = lastIndex3 + 97;

        nextIndex3 = n3 % 128;

        boolean bl2 = ByteUtils.isBitSet(statusFlags, 0);


        nextIndex3 = (lastIndex3 + 51) % 128;
        return bl2;
    }

    /** Is there an embedded URI?  (Bit 3)*/
    public boolean isUriPresent() {
        int n3 = lastIndex3 + 41;

        nextIndex3 = n3 % 128;

        boolean bl2 = ByteUtils.isBitSet(statusFlags, 3);

        int n2 = nextIndex3 + 93;

        lastIndex3 = n2 % 128;
        if (n2 % 2 == 0) {
            throw null;
        }
        return bl2;
    }
    
    /**
     * Is there a secondary ID?
     * @return boolean
     */
    public boolean hasSecondaryHolder() {
        int n3 = lastIndex3 + 69;

        nextIndex3 = n3 % 128;

        boolean bl2 = n3 % 2 == 0 ? ByteUtils.isBitSet(getHeader().getBitMap(), 1) : ByteUtils.isBitSet(getHeader().getBitMap(), 0);

        int n2 = lastIndex3 + 97;

        nextIndex3 = n2 % 128;
        if (n2 % 2 != 0) {
            throw null;
        }
        return bl2;
    }

    /**
     * Has a valid-from time? Follows the half day of week map flag.
     * @return the boolean
     */
    public boolean hasValidFrom() {
        int n3 = lastIndex3 + 53;

        nextIndex3 = n3 % 128;

        if (n3 % 2 != 0) {
            hasHalfDayOfWeekMap();
            throw null;
        }
        // The valid-from time is parsed only together with the half-day-of-week map, so the
        // presence of one means the presence of the other.
        return hasHalfDayOfWeekMap();
    }

    /**
     * @return boolean
     */
    public abstract boolean hasHalfDayOfWeekMap();
}
