/*
 * Decodes one type 23 product entry from a raw card data block into public fields, then describes
 * it as text for display. The constructor reads fixed-position fields first, then walks a running
 * byte offset through a price block whose width depends on the header's format revision and
 * through optional blocks whose presence comes from the header bitmap. The has-methods both steer
 * that parse and guard the matching output in toString, so they must agree with the layout. The
 * offset left after the last optional block is handed to the inherited instance and seal parsing.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.util.Calendar;

public class Type23 extends IPE {
    private static final long serialVersionUID = 1L;

    public short removeDate;
    public int productRetailer;
    public short flags;

    public byte passbackTime;
    public Calendar issueDate;
    public byte validityCode;
    /**
     * Minutes since midnight, at most 2047 from 11 bits. toString combines it with the directory
     * entry's expiry date.
     */
    public short expiryTime;
    public ITSOCodeResolver.AccomodationClassCode classCode;
    public short adults;
    public short children;
    public short concession;
    public Amount amountPaid;
    public String photocardNumber;
    public short promotionCode;
    public int concPassIssuerCostCentre;
    public byte mode;
    public short maxTransfers;
    public short timeLimit;
    public Amount valRideJourney;
    public String routeCode;
    public LOC1 origin;
    public LOC1 destination;

    /**
     * Reads from fixed positions in data, counting from index 2 upward. The header must already be
     * usable through getHeader, because the price width and the optional blocks depend on it.
     */
    public Type23(IPEDirEntry di, byte[] data, int offset) {
        super(di, data, 0);

        // removeDate: 1 byte, unsigned
        this.removeDate = ByteUtils.toUnsignedShort(data[2]);

        // productRetailer: 2 bytes, unsigned
        this.productRetailer = data[3] << 8 & 0xff00 | data[4] & 0xff;

        // status indicator: 1-byte bitmask representing status flags
        this.flags = ByteUtils.toUnsignedShort(data[5]);

        // passback time: 6 bits
        this.passbackTime = (byte) (data[6] & 0x3f);

        // issue date: 14-bit day offset
        this.issueDate = CalendarUtils.addDays((data[7] & 0x3f) << 8 | data[8] & 0xff);

        // validity code: 5 bits
        this.validityCode = (byte) ((data[9] & 0xf8) >>> 3);

        // expiry time: minutes of the day (11 bits)
        this.expiryTime = (short) ((data[9] & 0x07) << 8 | data[10] & 0xff);

        // class code: 3 bits
        this.classCode = ITSOCodeResolver.AccomodationClassCode.values()[(byte) (data[11] & 0x07)];

        // adults: 1 byte, number of (adult) passengers
        this.adults = ByteUtils.toUnsignedShort(data[12]);

        // children: 1 byte
        this.children = ByteUtils.toUnsignedShort(data[13]);

        // concession: 1 byte
        this.concession = ByteUtils.toUnsignedShort(data[14]);

        // currency type: low nibble
        byte currencyType = (byte) (data[15] & 0x0f);

        // amount paid

        // The price takes four bytes when the format revision is 2, otherwise two,
        // so every following field is shifted accordingly.
        byte keyLength = super.getHeader().getFormatRevision();
        int amount;
        // Offset of the first byte after the price: 18 when the price takes two bytes (16 and 17),
        // 20 when it takes four.
        int pos = 18;
        // Example of four bytes: 0x00 0x00 0x01 0xF4 gives 500. No mask is needed on data[16]
        // because shifting it by 24 drops the bits that sign extension would set.
        if (keyLength == 0x2) {
            amount = data[16] << 24 | (data[17] & 0xff) << 16 |
                    (data[18] & 0xff) << 8 | (data[19] & 0xff);
            pos = 20;
        } else {
            // data[16] is not masked, so a first byte of 0x80 or more makes the amount negative.
            amount = (data[16] << 8) | (data[17] & 0xff);
        }
        // The two bytes after the price hold a 4-bit method in the high nibble and a 12-bit
        // discount (0 to 4095). Example: 0x31 0x2C gives method 3 and discount 0x12C = 300.
        byte method = (byte) ((data[pos] & 0xf0) >>> 4);
        short discount = (short) (((data[pos] & 0x0f) << 8) | (data[pos + 1] & 0xff));
        pos = pos + 2;

        // The currency type comes from the low nibble of data[15], read before the price.
        this.amountPaid = new Amount(method, discount, currencyType, amount);

        // photocardNumber: 4 bytes
        this.photocardNumber = ByteUtils.toHexRange(data, pos, 4);
        pos = pos + 4;

        // promotion code: 1 byte
        this.promotionCode = ByteUtils.toUnsignedShort(data[pos]);

        // concessionary pass issuer cost centre: 2 bytes
        this.concPassIssuerCostCentre = (data[pos + 1] & 0xff) << 8 |
                data[pos + 2] & 0xff;
        // Skips the promotion code and the two cost-centre bytes. With all three optional flags
        // clear, parsing ends at offset 27 for a two-byte price or 29 for a four-byte one.
        pos = pos + 3;

        // The blocks below must be tested in this order, because each one that is present moves
        // pos for the blocks after it. When this block is absent, mode, maxTransfers and timeLimit
        // keep their default of 0 and valRideJourney stays null.
        if (this.hasValRideJourney()) {
            // 4-bit mode of travel code
            this.mode = (byte) (data[pos] & 0x0f);

            // max transfers: 1 byte
            this.maxTransfers = ByteUtils.toUnsignedShort((data[pos + 1]));

            // validity time limit: 1 byte
            this.timeLimit = ByteUtils.toUnsignedShort(data[pos + 2]);

            // amount: 2 bytes
            short valRideAmount = (short) ((data[pos + 3] << 8) | (data[pos + 4] & 0xff));

            // Currency type, 1 nibble
            byte currencyType1 = (byte) (data[pos + 5] & 0x0f);
            pos = pos + 6;

            // Only the amount and its currency are stored here. Method and discount are fixed at
            // zero.
            this.valRideJourney = new Amount((byte) 0, (short) 0, currencyType1, valRideAmount);
        }

        // route code
        if (this.hasRouteCode()) {
            // Five bytes rendered as hex. hasRouteCode is true only for revision 2 with the
            // destination bit set.
            this.routeCode = ByteUtils.toHexRange(data, pos, 5);
            pos = pos + 5;
        }

        // origin LOC1
        if (this.hasOrigin()) {
            // LOC1 reads from pos and decides its own length. The offset moves by the length of
            // the bytes it holds, so origin and destination can differ in size.
            this.origin = new LOC1(pos, data);

            pos = pos + this.origin.getFullLoc1().length;
        }

        // destination LOC1
        if (this.hasDestination()) {
            this.destination = new LOC1(pos, data);

            pos = pos + this.destination.getFullLoc1().length;
        }

        // pos now points just past the last block that is present. The inherited parser continues
        // from there, which toString later shows as IIN, instance ID and seal.
        parseInstanceAndSeal(data, pos);
    }


    /**
     * Extends the parent's text. mode, maxTransfers, timeLimit and valRideJourney are printed even
     * when their block is absent, showing 0 or null. Route, origin, destination and IIN appear
     * only when their presence checks pass.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());

        sb.append(", removeDate=").append(this.removeDate);

        sb.append(", productRetailer=").append(this.productRetailer);

        sb.append(", isUsed=").append(this.isUsed());

        sb.append(", printTicket=").append(this.isPrintTicket());

        sb.append(", printReceipt=").append(this.isPrintReceipt());

        sb.append(", passbackTime=").append(this.passbackTime);

        sb.append(", issueDate=").append(CalendarUtils.formatDateTime(this.issueDate));

        sb.append(", validityCode=0x").append(Integer.toHexString(this.validityCode));

        sb.append(", expiryTime=").append(this.expiryTime);

        // Copies the directory entry's expiry date, then overwrites the hour and minute from
        // expiryTime. Fields such as seconds keep whatever that date held.
        Calendar expiryTimeCal = CalendarUtils.newEpochCalendar();
        expiryTimeCal.clear();

        expiryTimeCal.setTime(super.getIpeDirEntry().getExpiryDate().getTime());

        // Example: expiryTime 1340 gives 1340 / 60 = 22 hours and 1340 % 60 = 20 minutes, so
        // 22:20.
        expiryTimeCal.set(Calendar.HOUR_OF_DAY, this.expiryTime / 60);
        expiryTimeCal.set(Calendar.MINUTE, this.expiryTime % 60);

        sb.append(", ExpiryDateWithTime=").append(CalendarUtils.formatDateTime(expiryTimeCal));


        sb.append(", classCode=").append(this.classCode);

        sb.append(", adults=").append(this.adults);

        sb.append(", children=").append(this.children);

        sb.append(", concession=").append(this.concession);

        sb.append(", amountPaid=").append(this.amountPaid);

        sb.append(", photocardNumber=0x").append(this.photocardNumber);

        sb.append(", promotionCode=0x").append(Integer.toHexString(this.promotionCode));

        sb.append(", concPassIssuerCostCentre=").append(this.concPassIssuerCostCentre);

        sb.append(", mode=").append(this.mode);
        sb.append(", maxTransfers=").append(this.maxTransfers);
        sb.append(", timeLimit=").append(this.timeLimit);
        sb.append(", valRideJourney=").append(this.valRideJourney);

        if (this.hasRouteCode()) {
            sb.append(", routeCode=0x").append(this.routeCode);
        }

        if (this.hasOrigin()) {

            sb.append(", origin=").append(this.origin);
        }

        if (this.hasDestination()) {

            sb.append(", destination=").append(this.destination);
        }

        if (this.hasIin()) {
            sb.append(", IIN=").append(this.iin);
        }

        sb.append(", instanceID=").append(this.instanceId);

        sb.append(", seal=0x").append(ByteUtils.toHex(this.seal));

        sb.append(", VRDGs=").append(this.getValueGroups());

        sb.append("]");

        return sb.toString();
    }

    public int getProductRetailer() {
        return productRetailer;
    }

    public short getRemoveDate() {
        return removeDate;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public byte getValidityCode() {
        return validityCode;
    }

    public boolean hasDestination() {
        // Bit 1 of the header bitmap marks the destination; for revision 2 it also governs origin
        // and route code.
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 1);
    }

    // For format revision 2 the origin shares the destination's presence bit
    public boolean hasOrigin() {
        if (super.getHeader().getFormatRevision() == 2) {
            return hasDestination();
        }
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 2);
    }

    // A route code is only present for format revision 2, together with the destination
    public boolean hasRouteCode() {
        if (super.getHeader().getFormatRevision() != 2) {
            return false;
        }
        return hasDestination();
    }

    /**
     * Flag bits are read from the status byte at data[5]. Bit 1 means used, bit 5 means print
     * ticket and bit 6 means print receipt.
     */
    public boolean isUsed() {
        return ByteUtils.isBitSet(flags, 1);
    }

    public Amount getAmountPaid() {
        return amountPaid;
    }

    public boolean hasValRideJourney() {
        // Bit 3 of the header bitmap marks the value ride block.
        return ByteUtils.isBitSet(super.getHeader().getBitMap(), 3);
    }

    public ITSOCodeResolver.AccomodationClassCode getClassCode() {
        return classCode;
    }

    public LOC1 getDestination() {
        return destination;
    }

    public short getExpiryTime() {
        return expiryTime;
    }

    public Calendar getIssueDate() {
        return issueDate;
    }

    public short getAdults() {
        return adults;
    }

    public short getChildren() {
        return children;
    }

    public short getConcession() {
        return concession;
    }

    public LOC1 getOrigin() {
        return origin;
    }

    public boolean isPrintReceipt() {
        return ByteUtils.isBitSet(flags, 6);
    }

    public boolean isPrintTicket() {
        return ByteUtils.isBitSet(flags, 5);
    }
}
