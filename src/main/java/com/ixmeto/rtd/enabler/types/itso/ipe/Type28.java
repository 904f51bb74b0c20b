/*
 * Decodes a Type 28 IPE from a raw card byte array into public fields inside the constructor.
 * Issue date, payment amount and validity flags sit at the same offsets as in Type27, but there
 * are two area locations and no event byte. After the optional sequence byte and the
 * four-byte-aligned instance ID and seal come four bytes that pack six 5-bit expiry ticks and two
 * day-validity flags. The constructor writes to the passed array, clearing either the top bit of
 * byte 8 or the high nibble of byte 7. hasSeqNum, shared by the constructor and toString, keeps
 * parsing and printing in step.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;
import com.ixmeto.rtd.enabler.types.itso.LOCE;

import java.util.Arrays;
import java.util.Calendar;

/**
 * A class to represent an Itso Type 28 IPE
 *
 */
public class Type28 extends IPE {
    private static final long serialVersionUID = 1L;

    public boolean isEuro = false;
	public byte passbackTime = 0x00;
    /**
     * Taken from bit 7 of byte 8 only when fare bytes are decoded, and printed by toString under
     * the label isFareValue.
     */
    public boolean amountPaidFlag = false;
	public boolean offPeakOnly = false;
	public boolean weekdayOnly = false;
	public boolean firstClass = false;
	public boolean ownerExpiry = false;

	/**
	 * Either fareBytes or the two area fields are filled, chosen by the control nibble of byte 7;
	 * toString tests fareBytes for null to decide which to print.
	 */
	public String fareBytes = null;
	public LOCE areaValidityOrigin = null;
    public LOCE areaValidityDest = null;

	/**
	 * Six 5-bit values, each in the range 0 to 31, unpacked from the four bytes after the seal.
	 */
	public byte expiryTick1 = 0x00;
	public byte expiryTick2 = 0x00;
	public byte expiryTick3 = 0x00;
	public byte expiryTick4 = 0x00;
	public byte expiryTick5 = 0x00;
	public byte expiryTick6 = 0x00;
	public boolean validOnDayOfIssue = false;
	public boolean validOnDayOfExpiry = false;

	public Calendar issueDate;
	public Amount amountPaid;

	public Calendar lastUseDTS;

	public short seqNum = 0;

	/**
	 * Create an ITSO Type 28 IPE with raw data from an ITSO card
	 *
	 * @param dirEntry the IPE Directory Entry data
	 * @param ipe the data of this IPE
	 */
	public Type28(IPEDirEntry dirEntry, byte[] ipe, int offset) {
	    super(dirEntry, ipe, 0);

		// A 14-bit day count from bytes 2 and 3 with the two low bits of byte 3 dropped, e.g.
		// 0x00, 0x28 gives 0x28 >>> 2 = 10.
		this.issueDate = CalendarUtils.addDays(((ipe[2] & 0xFF) << 8 | ipe[3] & 0xFC) >>> 2);
		this.isEuro = ByteUtils.isBitSet(ipe[3], 1);

		this.passbackTime = (byte) ((ipe[4] & 0xF0) >>> 4);
		byte methodOfPayment = (byte) (ipe[4] & 0x0F);
		// Unsigned big-endian value of bytes 5 and 6, stored together with the payment method
		// nibble.
		int amount = (ipe[5] & 0xFF) << 8 | ipe[6] & 0xFF;
		this.amountPaid = new Amount(methodOfPayment, (short) 0, (byte) 0, amount);

		byte validFlags = (byte) ((ipe[7] & 0xF0) >>> 4);
		this.offPeakOnly = ByteUtils.isBitSet(validFlags, 0);
		this.weekdayOnly = ByteUtils.isBitSet(validFlags, 1);
		this.firstClass = ByteUtils.isBitSet(validFlags, 2);
		this.ownerExpiry = ByteUtils.isBitSet(validFlags, 3);

		byte cntrlFlag = (byte) (ipe[7] & 0x0F);

		if (cntrlFlag == 0x00) {
		    // Read before the mask below clears bit 7 in the caller's array, so the flag is kept
		    // while the hex fare string leaves it out.
		    this.amountPaidFlag = ByteUtils.isBitSet(ipe[8], 7);
			// Mask off first bit
			ipe[8] &= 0x7F;
			this.fareBytes = ByteUtils.toHexRange(ipe, 8, 8);
		} else {
			// Mask off reserved area
			ipe[7] &= 0x0F;
			// The control nibble plus 0xC8 gives the LOCE base, e.g. 2 gives 0xCA; the origin
			// starts at byte 8 and the destination at byte 12.
			byte locationBase = (byte) (cntrlFlag + (byte) 0xc8);
			this.areaValidityOrigin = new LOCE(8, ipe, locationBase, 4);
			this.areaValidityDest = new LOCE(12, ipe, locationBase, 4);
        }

        this.lastUseDTS = CalendarUtils.decodeTimestamp(ipe, 21);

        boolean seqFlag = hasSeqNum();

        // Position 24 is used as is; with a sequence byte it becomes 25 and the loop rounds it up
        // to 28.
        int instancePos = 24;

        if (seqFlag) {
            this.seqNum = ByteUtils.toUnsignedShort(ipe[24]);
            instancePos++;
        }

        // ensure that the instancePos is a nice multiple of 4 ;)
        while (instancePos % 4 != 0) {
            instancePos++;
        }

        this.instanceId = new IPEInstanceID(instancePos, ipe);

        // The eight seal bytes follow the first eight bytes from the instance ID position.
        this.seal = Arrays.copyOfRange(ipe, instancePos + 8, instancePos + 16);

        instancePos = instancePos + 16;

        // The four bytes after the seal hold six 5-bit ticks and then two 1-bit flags, 32 bits in
        // all, read most significant first.
        this.expiryTick1 = (byte) ((ipe[instancePos] & 0xF8) >>> 3);
        // The postfix increment in the left operand runs before the right operand is evaluated, so
        // the right side reads the next byte; e.g. 0x08 then 0x40 gives tick1 = 1 and tick2 = (0
        // << 2) | 1 = 1.
        this.expiryTick2 = (byte) (((ipe[instancePos++] & 0x07) << 2) | ((ipe[instancePos] & 0xC0) >>> 6));
        this.expiryTick3 = (byte) ((ipe[instancePos] & 0x3E) >>> 1);
        // Tick 4 joins the last bit of the second byte with the high nibble of the third.
        this.expiryTick4 = (byte) (((ipe[instancePos++] & 0x01) << 4) | ((ipe[instancePos] & 0xF0) >>> 4));
        this.expiryTick5 = (byte) (((ipe[instancePos++] & 0x0F) << 1) | ((ipe[instancePos] & 0x80) >>> 7));
        // After three increments instancePos is on the fourth byte: bits 6 to 2 form tick 6, and
        // bit indexes 1 and 0 give the two day flags.
        this.expiryTick6 = (byte) ((ipe[instancePos] & 0x7C) >>> 2);
        this.validOnDayOfIssue = ByteUtils.isBitSet(ipe[instancePos], 0x01);
        this.validOnDayOfExpiry = ByteUtils.isBitSet(ipe[instancePos], 0x00);
	}

    /**
     * Determines if the IPE has a sequence number
     *
     * @return true if this IPE has a sequence number
     */
    public boolean hasSeqNum() {
        // Uses the same bit index 7 of the header bitmap as Type27, checked again on each call.
        boolean seqFlag = ByteUtils.isBitSet(super.getHeader().getBitMap(), 0x07);

        return seqFlag;
	}

    @Override
	public String toString() {
		// Fields are printed in decode order; fareBytes decides fare versus area output, and the
		// sequence number appears only when the header flag is set.
		StringBuilder sb = new StringBuilder(super.toString());

		sb.append(", issueDate=");
		sb.append(CalendarUtils.formatDateTime(this.issueDate));
		sb.append(", isEuro=");
		sb.append(this.isEuro);

		sb.append(", passbackTime=");
		sb.append(this.passbackTime);

		sb.append(", amountPaid=");
		sb.append(this.amountPaid);

		sb.append(", offPeakOnly=");
		sb.append(this.offPeakOnly);

		sb.append(", weekdayOnly=");
		sb.append(this.weekdayOnly);

		sb.append(", firstClass=");
		sb.append(this.firstClass);

		sb.append(", ownerExpiry=");
		sb.append(this.ownerExpiry);

        if (this.fareBytes != null) { 
            sb.append(", isFareValue=");
            sb.append(this.amountPaidFlag);
            sb.append(", fareBytes=0x");
            sb.append(this.fareBytes);
        } else {
            sb.append(", areaValidityOrigin=");
            sb.append(this.areaValidityOrigin);
            sb.append(", areaValidityDest=");
            sb.append(this.areaValidityDest);
        }

        sb.append(", lastUseDTS=");
        sb.append(CalendarUtils.formatDateTime(this.lastUseDTS));
        sb.append(", expiryTick1=");
        sb.append(this.expiryTick1);
        sb.append(", expiryTick2=");
        sb.append(this.expiryTick2);
        sb.append(", expiryTick3=");
        sb.append(this.expiryTick3);
        sb.append(", expiryTick4=");
        sb.append(this.expiryTick4);
        sb.append(", expiryTick5=");
        sb.append(this.expiryTick5);
        sb.append(", expiryTick6=");
        sb.append(this.expiryTick6);
        sb.append(", validOnDayOfIssue=");
        sb.append(this.validOnDayOfIssue);
        sb.append(", validOnDayOfExpiry=");
        sb.append(this.validOnDayOfExpiry);

        if (hasSeqNum()) {
            sb.append(", seqNum=").append(this.seqNum);
        }

        sb.append(", instanceID=").append(this.instanceId);
        sb.append(", seal=0x").append(ByteUtils.toHex(this.seal));
        return sb.append("]").toString();
	}
}
