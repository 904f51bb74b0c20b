/*
 * Parses a fixed-layout IPE record from a byte array into public fields. The constructor reads
 * big-endian values at fixed byte positions, packs the deposit nibbles and values into an Amount,
 * then passes the tail to parseInstanceAndSeal. The flag accessors test bits of the byte read from
 * position 5, and toString appends every field to the superclass text.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;

import java.text.NumberFormat;
import java.util.Calendar;

public class Type2 extends IPE
{
    private static final long serialVersionUID = 1L;

    public short removeDate;
    public int productRetailer;
    public short flags = 0;
    public int threshold;
    public int topUpAmount;
    public int maxValue;
    public int maxNegativeAmount = 0;
    public Amount deposit;
    public Calendar expiryDate;

    /**
     * Fields are read at fixed positions counted from the start of data. The IIN, instance id and
     * seal follow from byte 22.
     */
    public Type2(IPEDirEntry ipeDirEntry, byte[] data, int offset)
    {
        super(ipeDirEntry, data, 0);

        removeDate = ByteUtils.toUnsignedShort(data[2]);
        // Each byte is masked with 0xFF before shifting, so the pair is read unsigned, 0 to 65535;
        // for example 0x01, 0x2C gives 300.
        productRetailer = (data[3] & 0xFF) << 8 | data[4] & 0xFF;
        flags = ByteUtils.toUnsignedShort(data[5]);
        threshold = (data[6] & 0xFF) << 8 | data[7] & 0xFF;
        topUpAmount = (data[8] & 0xFF) << 8 | data[9] & 0xFF;
        maxValue = (data[10] & 0xFF) << 8 | data[11] & 0xFF;
        maxNegativeAmount = (data[12] & 0xFF) << 8 | data[13] & 0xFF;

        // data[14] is not masked, so its sign carries into the high byte; for example 0xFF, 0x38
        // gives -200.
        short depAmtRefundable1 = (short) (data[14] << 8 | data[15] & 0xFF);
        // Only the top 14 of the 16 bits form the day count passed to addDays; for example 0x00,
        // 0x10 gives 16 >>> 2 = 4 days.
        expiryDate = CalendarUtils.addDays((((data[16] & 0xFF) << 8 | data[17] & 0xFF) >>> 2));

        byte depAmtNonRefundable2 = (byte) (data[19] & 0xF);
        byte depAmtRefundable2 = (byte) ((data[20] & 0xF0) >>> 4);

        // The low nibble of byte 20 and all of byte 21 form a 12-bit value, 0 to 4095.
        short depAmtNonRefundable1 = (short) ((data[20] & 0xF) << 8 | data[21] & 0xFF);

        deposit = new Amount(depAmtNonRefundable2, depAmtNonRefundable1,
                depAmtRefundable2, depAmtRefundable1);

        // the optional IIN, the instance id and the seal follow the fields
        parseInstanceAndSeal(data, 22);
    }

    /**
     * Bit 5 - Print Ticket
     * @return true if Bit 5 is set
     */
    public boolean isPrintTicket()
    {
        return ByteUtils.isBitSet(flags, 5);
    }

    /**
     * Bit 6 - Print Receipt
     * @return true if Bit 6 is set
     */
    public boolean isPrintReceipt()
    {
        return ByteUtils.isBitSet(flags, 6);
    }

    @Override
	public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());

        sb.append(", removeDate="); sb.append(removeDate);
        sb.append(", productRetailer="); sb.append(productRetailer);
        sb.append(", printTicket="); sb.append(isPrintTicket());
        sb.append(", printReceipt="); sb.append(isPrintReceipt());
        sb.append(", threshold="); sb.append(threshold);
        // Money fields hold hundredths and are formatted in the default locale's currency; for
        // example 1250 becomes 12.50.
        sb.append(", topUpAmount="); sb.append(NumberFormat.getCurrencyInstance().format(topUpAmount/ 100.0d));
        sb.append(", maxValue2="); sb.append(NumberFormat.getCurrencyInstance().format(maxValue / 100.0d));
        sb.append(", maxNegativeAmount="); sb.append(NumberFormat.getCurrencyInstance().format(maxNegativeAmount / 100.0d));
        sb.append(", deposit="); sb.append(deposit);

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
