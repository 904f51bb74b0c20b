package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.HalfDayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Concession details IPE.
 */
public class Type16 extends EntitlementIPE {
    private static final long serialVersionUID = 1L;

    public Calendar dob;
    public short language = 0;

    public Amount shellDeposit;
    public String familyName;
    public String givenName;

    /**
     * Fields are read strictly in sequence from offset + 2, and each optional group is present
     * only when its bitmap bit is set. Reordering any read shifts every later field.
     */
    public Type16(IPEDirEntry ipeDirEntry, byte[] data, int offset)
    {
        super(ipeDirEntry, data, offset);

        // skip the header
        int dataIndex = offset + 2;

        // extract the Entitlement Attributes data group
        removeDate = ByteUtils.toUnsignedShort(data[dataIndex++]);
        // This is a big-endian 16-bit value. For example, bytes 0x12, 0x34 give 4660.
        cpcc = (data[dataIndex++] & 0xFF) << 8 | data[dataIndex++] & 0xFF;
        statusFlags = ByteUtils.toUnsignedShort(data[dataIndex++]);
        // Bit 7 is tested before the index moves on, because this byte holds both the
        // rounding-presence flag and the passback time in its low 6 bits. For example, 0xC5 gives
        // the flag true and passback 5.
        hasRoundingInfo = ByteUtils.isBitSet(data[dataIndex], 7);
        passbackTime = (byte) (data[dataIndex++] & 0x3F);

        try {
            // read the date of birth
            String dobStr = ByteUtils.toHexRange(data, dataIndex, 4);
            dataIndex += 4;
            // The four bytes are read as hex digits forming yyyyMMdd. For example, 0x19 0x65 0x04
            // 0x12 gives 12 April 1965. An all-zero date leaves dob null.
            if (!dobStr.equals("00000000"))
            {
                dob = Calendar.getInstance();
                dob.setTime(new SimpleDateFormat("yyyyMMdd").parse(dobStr));
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        // the next byte contains the language code
        language = ByteUtils.toUnsignedShort(data[dataIndex++]);

        // The holder id is big-endian over 4 bytes, so the top bit can make it negative. That is
        // why toString prints it in hex.
        holderId = (data[dataIndex++] & 0xFF) << 24
                | (data[dataIndex++] & 0xFF) << 16 | (data[dataIndex++] & 0xFF) << 8 | data[dataIndex++] & 0xFF;

        // The rounding flags sit in bits 7 and 6 of the byte that also starts the expiry date. The
        // index is deliberately not advanced here.
        if (hasRoundingInfo)
        {
            // these are only present if bit 7 of the attribute byte is set
            roundingFlag = ByteUtils.isBitSet(data[dataIndex], 7);
            roundingValueFlag = ByteUtils.isBitSet(data[dataIndex], 6);
        }

        // Only the low 6 bits of the first byte belong to the day count, giving a 14-bit value.
        // For example, 0x41, 0x00 gives 256 days passed to addDays.
        entitlementExpDate = CalendarUtils.addDays((data[dataIndex++] & 0x3F) << 8 | data[dataIndex++] & 0xFF);

        // deposit
        byte flags = (byte) ((data[dataIndex] & 0xF0) >> 4);
        // The high nibble holds flags and the remaining 12 bits hold the amount. For example,
        // 0x31, 0x2C gives flags 3 and amount 300.
        short amount = (short) ((data[dataIndex++] & 0x0F) << 8 | data[dataIndex++] & 0xFF);

        // shell deposit
        byte shellFlags = (byte) ((data[dataIndex] & 0xF0) >> 4);
        short shellAmount = (short) ((data[dataIndex++] & 0x0F) << 8 | data[dataIndex++] & 0xFF);

        // second flags and amounts of the deposit and shell deposit
        byte extraFlags = (byte) ((data[dataIndex] & 0xF0) >> 4);
        // This shared byte carries the deposit's second flags in the high nibble and the shell
        // deposit's in the low nibble.
        byte shellExtraFlags = (byte) (data[dataIndex++] & 0x0F);
        short extraAmount = (short) (data[dataIndex++] << 8 | data[dataIndex++] & 0xFF);
        short shellExtraAmount = (short) (data[dataIndex++] << 8 | data[dataIndex++] & 0xFF);

        // Each Amount pairs the first flags and amount with the second flags and amount from the
        // same source.
        shellDeposit = new Amount(shellFlags, shellAmount, shellExtraFlags, shellExtraAmount);
        deposit = new Amount(flags, amount, extraFlags, extraAmount);

        ITSOCodeResolver.EntitlementTypeCode[] entitlementCodes = ITSOCodeResolver.EntitlementTypeCode.values();
        int entitlementIndex = ByteUtils.toUnsignedShort(data[dataIndex++]);
        // An index past the end of the enum leaves entitlementCode unchanged instead of throwing.
        if (entitlementIndex < entitlementCodes.length)
        {
            entitlementCode = entitlementCodes[entitlementIndex];
        }

        // concession class and optional secondary holder id
        ITSOCodeResolver.ProfileCodeIOP[] profileCodes = ITSOCodeResolver.ProfileCodeIOP.values();
        int concClassIndex = ByteUtils.toUnsignedShort(data[dataIndex++]);
        // The same rule applies here: an unknown class index leaves concClass unchanged.
        if (concClassIndex < profileCodes.length)
        {
            concClass = profileCodes[concClassIndex];
        }
        if (hasSecondaryHolder())
        {
            // the holder id is only read when the secondary holder id bit is set
            secondaryHolderId = (data[dataIndex++] & 0xFF) << 24 | (data[dataIndex++] & 0xFF) << 16
                    | (data[dataIndex++] & 0xFF) << 8 | data[dataIndex++] & 0xFF;
        }

        // familyName and givenName
        if (hasName())
        {
            // The given name comes before the family name, each with a one-byte length prefix. The
            // length is clamped to the bytes remaining, so a short buffer yields a truncated name.
            // Decoding uses the platform default charset.
            short nameLen = ByteUtils.toUnsignedShort(data[dataIndex++]);
            nameLen = (short) Math.min(nameLen, data.length - dataIndex);
            givenName = new String(data, dataIndex, nameLen);
            dataIndex += nameLen;

            nameLen = ByteUtils.toUnsignedShort(data[dataIndex++]);
            nameLen = (short) Math.min(nameLen, data.length - dataIndex);
            familyName = new String(data, dataIndex, nameLen);
            dataIndex += nameLen;
        }

        // validFrom is read only inside this block, so it is present only when the half-day
        // map is.
        if (hasHalfDayOfWeekMap())
        {
            // the next two bytes contain the HalfDayOfWeekMap flags
            int map = (data[dataIndex++] & 0xFF) << 8 | data[dataIndex++] & 0xFF;
            halfDayOfWeek = new HalfDayOfWeek(map);

            // extract the entitlement valid at or from date
            validFrom = new LOC1(dataIndex, data);
            // LOC1 is variable length, so the index advances by its actual encoded size.
            dataIndex += validFrom.getFullLoc1().length;
        }

        if (hasValidTo())
        {
            // extract the entitlement valid to date
            validTo = new LOC1(dataIndex, data);
            dataIndex += validTo.getFullLoc1().length;
        }

        // the optional IIN, the instance id and the seal follow the fields
        parseInstanceAndSeal(data, dataIndex);
    }

    /**
     * Bit 2 - presence of <code>familyName</code> and <code>givenName</code> holder's identities
     * @return true if Bit 2 is set
     */
    public boolean hasName() { return ByteUtils.isBitSet(super.getHeader().getBitMap(), 2); }

    /**
     * Bit 3 - presence of Half Day of Week Map.
     * @return true if Bit 3 is set
     */
    @Override
    public boolean hasHalfDayOfWeekMap() {
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 3);
    }

    /**
     * Bit 4 - presence of ValidTo.
     * @return true if Bit 4 is set
     */
    public boolean hasValidTo() {
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 4);
    }


    @Override
	public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());

        sb.append(", removeDate="); sb.append(removeDate);
        sb.append(", concPassIssuerCostCentre="); sb.append(cpcc);
        sb.append(", isPersonalised="); sb.append(isPersonalised());
        sb.append(", gender="); sb.append(getGender());
        sb.append(", isURIPresent="); sb.append(isUriPresent());
        sb.append(", isCompanionAllowed="); sb.append(isCompanionAllowed());
        sb.append(", printTicket="); sb.append(isPrintTicket());
        sb.append(", isDepositRefundable="); sb.append(isDepositRefundable());
        sb.append(", isShellDepRefundable="); sb.append(isShellDepRefundable());
        sb.append(", passbackTime="); sb.append(passbackTime);
        sb.append(", dob="); sb.append(dob);
        sb.append(", language="); sb.append(language);
        sb.append(", holderID=0x"); sb.append(Integer.toHexString(holderId));

        if (hasRoundingInfo)
        {
            sb.append(", roundingFlag="); sb.append(roundingFlag);
            sb.append(", roundingValueFlag="); sb.append(roundingValueFlag);
        }

        sb.append(", entitlementExpDate="); sb.append(CalendarUtils.formatDateTime(entitlementExpDate));
        sb.append(", deposit="); sb.append(deposit);
        sb.append(", shellDeposit="); sb.append(shellDeposit);
        sb.append(", entitlementCode="); sb.append(entitlementCode);
        sb.append(", concClass="); sb.append(concClass);

        if (hasSecondaryHolder())
        {
            sb.append(", secondaryHolderID=0x"); sb.append(Integer.toHexString(secondaryHolderId));
        }

        if (hasName())
        {
            sb.append(", name="); sb.append(givenName); sb.append(" "); sb.append(familyName);
        }

        if (hasHalfDayOfWeekMap())
        {
            sb.append(", halfDayOfWeekMap="); sb.append(halfDayOfWeek);
        }

        if (hasValidFrom())
        {
            sb.append(", validAtOrFrom="); sb.append(validFrom);
        }

        if (hasValidTo())
        {
            sb.append(", validTo="); sb.append(validTo);
        }

        if (hasIin())
        {
            sb.append(", IIN="); sb.append(iin);
        }

        sb.append(", instanceID="); sb.append(instanceId);
        sb.append(", seal=0x"); sb.append(ByteUtils.toHex(seal));
        sb.append(", VRDGs="); sb.append(getValueGroups());
        sb.append("]");

        return sb.toString();
    }

}
