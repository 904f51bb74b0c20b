/*
 * Decodes a type 14 entitlement IPE from one contiguous byte array. The base class reads the
 * header at offset 0, and the fixed fields occupy bytes 2 to 19. Optional blocks follow, each
 * present only when a header bitmap flag says so: the secondary holder, then the half-day map with
 * valid-from, then valid-to. A running cursor tracks their start, and parseInstanceAndSeal
 * finishes from that cursor. toString repeats the same presence checks, so it prints only the
 * fields that parsing filled.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.HalfDayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

/**
 * Type 14 entitlement IPE.
 */
public class Type14 extends EntitlementIPE {
    public static int nextIndex4;
    public static int lastIndex4 = 1;
    private static final long serialVersionUID = 1L;

    /**
     * The incoming value of next is never read; the parameter is reused as the cursor, and the
     * header is always parsed at offset 0.
     */
    public Type14(IPEDirEntry dirEntry, byte[] chunk, int next) {
        super(dirEntry, chunk, 0);

        removeDate = ByteUtils.toUnsignedShort(chunk[2]);
        // Big-endian 16 bits from bytes 3 and 4, e.g. 0x01, 0x2C gives 300.
        cpcc = (chunk[3] & 0xFF) << 8 | (chunk[4] & 0xFF);

        statusFlags = ByteUtils.toUnsignedShort(chunk[5]);

        // Byte 6 holds the rounding-info flag in bit 7 and the passback time in its low six bits
        // (mask 63, range 0 to 63).
        hasRoundingInfo = ByteUtils.isBitSet(chunk[6], 7);
        passbackTime = (byte)((chunk[6] & 63));

        /* 4-byte holder Id */
        holderId = (((chunk[7] & 0xFF) << 24) // first byte
            | ((chunk[8] & 0xFF) << 16) // second byte
            | ((chunk[9] & 0xFF) << 8) // third byte
            | (chunk[10] & 0xFF)); // fourth byte

        // The two rounding flags share byte 11 with the top six bits of the expiry day count, so
        // byte 11 is read whether or not rounding info is present.
        if (hasRoundingInfo) {
            roundingFlag = ByteUtils.isBitSet(chunk[11], 7);
            roundingValueFlag = ByteUtils.isBitSet(chunk[11], 6);
        }
        // The 14-bit day count is made from the low six bits of byte 11 and all of byte 12, e.g.
        // 0x01, 0x00 gives 256 days.
        entitlementExpDate = CalendarUtils.addDays((((chunk[11] & 0x3F) << 8) | (chunk[12] & 0xFF)));

        /* Deposit, from nibble-oriented bytes */
        byte currencyCode = (byte) (chunk[13] & 0xF);
        byte methodOfPayment = (byte) ((chunk[14] & 0xF0) >> 4);
        // Sales tax is 12 bits, from the low nibble of byte 14 and byte 15, e.g. 0x0A, 0xBC gives
        // 2748.
        short salesTax = (short) ((chunk[14] & 0xF) << 8 | (chunk[15] & 0xFF));
        // The cast to short makes amounts of 0x8000 and above negative, e.g. 0x80, 0x00 gives
        // -32768.
        short amount = (short) ((chunk[16] & 0xFF) << 8 | (chunk[17] & 0xFF));
        deposit = new Amount(methodOfPayment, salesTax, currencyCode, amount);

        /* one byte */
        entitlementCode = ITSOCodeResolver.EntitlementTypeCode.values()[ByteUtils.toUnsignedShort(chunk[18])];
        /* one byte */
        concClass = ITSOCodeResolver.ProfileCodeIOP.values()[ByteUtils.toUnsignedShort(chunk[19])];

        // A secondary holder takes bytes 20 to 23 and moves every later optional block 4 bytes
        // further on.
        if (hasSecondaryHolder()) {
            /* 4 bytes for secondary holder id */
            secondaryHolderId = (((chunk[20] & 0xFF) << 24) // first byte
                    | ((chunk[21] & 0xFF) << 16) // second byte
                    | ((chunk[22] & 0xFF) << 8) // third byte
                    | (chunk[23] & 0xFF)); // fourth byte
            next = 24;
        } else {
            next = 20;
        }
        // else halfdayOfWeekMap can start right here.

        if (hasHalfDayOfWeekMap()) {
            // The map is two big-endian bytes at the cursor; the post-increments move the cursor
            // past both before valid-from is read.
            halfDayOfWeek = new HalfDayOfWeek((((chunk[next++] & 0xFF) << 8)
                    | (chunk[next++] & 0xFF)));
            validFrom = new LOC1(next, chunk);
            // LOC1 fields vary in size, so the cursor advances by the encoded length rather than
            // by a fixed count.
            next += validFrom.getFullLoc1().length;
        }

        // Valid-to follows whichever optional blocks came before it, using the cursor left by
        // them.
        if (hasValidTo()) {
            validTo = new LOC1(next, chunk);
            next += validTo.getFullLoc1().length;
        }

        // Now we can construct the instance id and seal based on the presence of IIN
        parseInstanceAndSeal(chunk, next);
        }

    public boolean hasValidTo() {
        int n3 = nextIndex4 + 81;

        lastIndex4 = n3 % 128;

         // The bitmap bit tested depends on the parity of nextIndex4 + 81: an odd sum tests bit 3
         // and an even sum tests bit 4.
         boolean bl = n3 % 2 != 0 ? ByteUtils.isBitSet(super.getHeader().getBitMap(), 3)
            : ByteUtils.isBitSet(super.getHeader().getBitMap(), 4);
        n3 = nextIndex4 + 3;

        lastIndex4 = n3 % 128;

        return bl;
    }

    @Override
    public boolean hasHalfDayOfWeekMap() {
        int n3 = lastIndex4 + 69;

        nextIndex4 = n3 % 128;

        // Bit 2 of the header bitmap marks that the half-day map and the valid-from LOC1 are
        // present.
        boolean bl = ByteUtils.isBitSet(super.getHeader().getBitMap(), 2);

        n3 = lastIndex4 + 17;
        nextIndex4 = n3 % 128;
        if (n3 % 2 == 0){
            return bl;
        }
        int quotient = 20 / 0;

         return bl;
    }

    @Override
    public String toString() {
        // Appends the type 14 fields to the base summary of type, directory entry and header.
        StringBuilder sb = new StringBuilder(super.toString());


        sb.append(", removeDate=").append(removeDate).append(", cpcc=")
        .append(cpcc).append("isPersonalised=")
        .append(isPersonalised()).append("gender=")
        .append(getGender()).append("isURIPresent=").append(isUriPresent());


        sb.append("isCompanionAllowed=").append(isCompanionAllowed());
        sb.append("printTicket=").
        append(isPrintTicket()).append("isDepositRefundable=").append(isDepositRefundable());
        sb.append("isShellDepRefundable=").append(isShellDepRefundable());
        sb.append(", passbackTime=").append(passbackTime).append(
           ", holderID=0x").append(Integer.toHexString(holderId));

         // Rounding flags are printed only when the rounding-info bit was set; otherwise they were
         // never parsed and stay false.
         if (hasRoundingInfo)
        {
            sb.append(", roundingFlag=").
            append(roundingFlag)
            .append(", roundingValueFlag=")
            .append(roundingValueFlag);
            int n3 = lastIndex4 + 47;

            nextIndex4 = n3 % 128;


        }

        sb.append(", entitlementExpDate=").append(CalendarUtils.formatDateTime(entitlementExpDate)).append(", deposit=").append(
                deposit);

        sb.append(", entitlementCode=").append(
                entitlementCode).append(", concClass=").append(concClass);

        boolean bl = hasSecondaryHolder();

        if (bl) {
            sb.append(", secondaryHolderID=0x").append(
                    Integer.toHexString(secondaryHolderId));

           int n3 = lastIndex4 + 101;

            nextIndex4 = n3 % 128;
        }

        if (hasHalfDayOfWeekMap()) {
            sb.append(", halfDayOfWeekMap=").append(
                    halfDayOfWeek);
        }
        // hasValidFrom returns hasHalfDayOfWeekMap, so valid-from prints under the same condition
        // that parsed it.
        if (hasValidFrom()) {
            sb.append(", validAtOrFrom=").append(validFrom);
        }
        if (hasValidTo()) {
            sb.append(", validTo=").append(validTo);
        }
        // Without an IIN flag, iin keeps the default value assigned in IPE.
        boolean bl3 = hasIin();

        if (bl3) {


                int n2 = lastIndex4 + 105;

                nextIndex4 = n2 % 128;


                if (n2 % 2 != 0) {
                    sb.append(", IIN=").append(iin);
                    throw null;
                }
                sb.append(", IIN=").append(iin);
            }
        // getValueGroups returns a new list, so printing never exposes the IPE's own list.
        sb.append(", instanceID=").append(instanceId).append(
                ", seal=0x").append(ByteUtils.toHex(seal)).append(
                ", VRDGs=").append(getValueGroups())
                .append("]");
        return sb.toString();
    }
}
