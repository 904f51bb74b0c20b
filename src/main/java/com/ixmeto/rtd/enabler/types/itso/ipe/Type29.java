/*
 * Decodes a Type 29 IPE from a raw card byte array, using one of two layouts picked by the header
 * format revision. Revision 1 reads a money-based flag, the amount paid, a 13-bit remaining
 * quantity with alighting and deduction bits, and a usage LOCE. Any other revision reads passback,
 * journey and transfer limits, a timestamp at byte 16, an 8-bit remaining quantity, two counters
 * and the last-use timestamp. Both layouts then share the fare or area validity block, the
 * optional sequence byte, the four-byte-aligned instance ID and seal, and an optional scaled
 * quantity backup. toString tests the revision and header flags again, so it prints only the
 * fields the constructor filled.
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
 * A class to represent an Itso IPE Type 29
 *
 */
public class Type29 extends IPE {
    private static final long serialVersionUID = 1L;

    public boolean isEuro = false;
	public byte scalingFactor = 0x00;

	public boolean offPeakOnly = false;
	public boolean weekdayOnly = false;
	public boolean firstClass = false;
	public boolean ownerExpiry = false;

	public boolean isFareValue = false;
	public String fareBytes = null;
	public LOCE areaValidityOrigin = null;
    public LOCE areaValidityDest = null;

	public short qtyRemaining = 0;
	/**
	 * Stays null unless hasScaledQty is true.
	 */
	public String scaledQtyBackup = null;

	public boolean isMoneyBased = false;
	public boolean recordAlighting = false;
	public LOCE usageRec = null;

	public byte passbackTime = 0x00;
	public byte maxDailyJourneys = 0x00;
	public byte maxTransfers = 0x00;

	/**
	 * Only the layout for revisions other than 1 decodes comDTS and lastUseDTS; under revision 1
	 * they keep the calendar from CalendarUtils.newEpochCalendar.
	 */
	public Calendar comDTS = CalendarUtils.newEpochCalendar();
	public byte transferCounter = 0x00;
	public byte dailyJnyCounter = 0x00;
	public Calendar lastUseDTS = CalendarUtils.newEpochCalendar();

	public Calendar issueDate;
	/**
	 * Set only under format revision 1; otherwise it stays null, and toString prints it only for
	 * that revision.
	 */
	public Amount amountPaid;

	public short seqNum = 0;

	/**
	 * Create an ITSO Type 29 IPE with raw data from an ITSO card
	 *
	 * @param dirEntry the IPE Directory Entry data
	 * @param ipe the data of this IPE
	 */
	public Type29(IPEDirEntry dirEntry, byte[] ipe, int offset) {
	    super(dirEntry, ipe, 0);

		this.issueDate = CalendarUtils.addDays(((ipe[2] & 0xFF) << 8 | ipe[3] & 0xFC) >>> 2);
		this.isEuro = ByteUtils.isBitSet(ipe[3], 1);

		// Revision 1 uses bit 0 of byte 3 and bytes 4 to 6 for the money-based flag, scaling
		// factor and amount; other revisions use four nibbles of bytes 4 and 5, with the scaling
		// factor in the low nibble of byte 5.
		if (super.getHeader().getFormatRevision() == 1) {
			this.isMoneyBased = ByteUtils.isBitSet(ipe[3], 0);
			this.scalingFactor = (byte) ((ipe[4] & 0xF0) >>> 4);

			byte methodOfPayment = (byte) (ipe[4] & 0x0F);
			int amount = (ipe[5] & 0xFF) << 8 | (ipe[6] & 0xFF);

			this.amountPaid = new Amount(methodOfPayment, (short) 0, (byte) 0, amount);
		} else {
			this.passbackTime = (byte) ((ipe[4] & 0xF0) >>> 4);
			this.maxDailyJourneys = (byte) (ipe[4] & 0x0F);
			this.maxTransfers = (byte) ((ipe[5] & 0xF0) >>> 4);
			this.scalingFactor = (byte) (ipe[5] & 0x0F);
		}

		byte validFlags = (byte) ((ipe[7] & 0xF0) >>> 4);
		this.offPeakOnly = ByteUtils.isBitSet(validFlags, 0);
		this.weekdayOnly = ByteUtils.isBitSet(validFlags, 1);
		this.firstClass = ByteUtils.isBitSet(validFlags, 2);
		this.ownerExpiry = ByteUtils.isBitSet(validFlags, 3);

		byte cntrlFlag = (byte) (ipe[7] & 0x0F);

		if (cntrlFlag == 0x00) {
			// Read before the mask below clears bit 7 of byte 8 in the caller's array.
			this.isFareValue = ByteUtils.isBitSet(ipe[8], 7);
			// Mask off first bit
			ipe[8] &= 0x7F;
			this.fareBytes = ByteUtils.toHexRange(ipe, 8, 8);
		} else {
			// Mask off reserved area
			ipe[7] &= 0x0F;
			// The control nibble plus 0xC8 is the LOCE base, e.g. 3 gives 0xCB.
			byte locationBase = (byte) (cntrlFlag + (byte) 0xc8);
			this.areaValidityOrigin = new LOCE(8, ipe, locationBase, 4);
			this.areaValidityDest = new LOCE(12, ipe, locationBase, 4);
		}

		if (super.getHeader().getFormatRevision() == 1) {
			// Byte 18 packs a 2-bit deduction value in bits 7 and 6, the alighting flag in bit 5,
			// and the top five bits of a 13-bit stored quantity.
			this.recordAlighting = (ipe[18] & 0x20) != 0;

            byte qtyToDeduct = (byte) ((ipe[18] & 0xC0) >>> 6);

			this.qtyRemaining = (short) (((ipe[18] & 0x1F) << 8) | (ipe[19] & 0xFF));
			// The stored 13-bit value is subtracted from 8191, its maximum; e.g. a stored 0x1FF0 =
			// 8176 gives 15 remaining, and an all-ones field gives 0.
			this.qtyRemaining = (short)(8191 - this.qtyRemaining);

            // The 2-bit deduction value, not the control nibble, is added to 0xC8 for the usage
            // LOCE base, e.g. 2 gives 0xCA.
            byte locationBase = (byte) (qtyToDeduct + (byte) 0xc8);
			this.usageRec = new LOCE(20, ipe, locationBase, 4);
		} else {
			this.comDTS = CalendarUtils.decodeTimestamp(ipe, 16);
			// Byte 19 is read unsigned and subtracted from 255, e.g. 0xF0 = 240 gives 15.
			this.qtyRemaining = (short) (0xFF - ByteUtils.toUnsignedShort(ipe[19]));
			this.transferCounter = (byte) ((ipe[20] & 0xF0) >>> 4);
			this.dailyJnyCounter = (byte) (ipe[20] & 0x0F);
			this.lastUseDTS = CalendarUtils.decodeTimestamp(ipe, 21);
		}

        boolean seqFlag = hasSeqNum();

        // The sequence byte at 24 moves the start to 25, which the loop rounds up to 28.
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

        this.seal = Arrays.copyOfRange(ipe, instancePos + 8, instancePos + 16);

        instancePos += 16;

        // The scaled quantity backup starts right after the seal, e.g. at byte 40 when the
        // instance ID is at 24.
        if (hasScaledQty()) {
			this.scaledQtyBackup = ByteUtils.toHexRange(ipe, instancePos, 4);
		}
	}

    /**
     * Determines if the IPE carries a scaled quantity backup
     *
     * @return true if the scaled quantity flag is set
     */
    public boolean hasScaledQty() {
		// Bit index 3 of the header bitmap; toString reads it again, so the backup is printed only
		// when it was decoded.
		boolean scaledQtyFlag = ByteUtils.isBitSet(super.getHeader().getBitMap(), 0x03);

		return scaledQtyFlag;
	}

    /**
     * Determines if the IPE has a sequence number
     *
     * @return true if this IPE has a sequence number
     */
    public boolean hasSeqNum() {
        // Unlike Type27 and Type28, the sequence flag here is bit index 4 of the header bitmap.
        boolean seqFlag = ByteUtils.isBitSet(super.getHeader().getBitMap(), 0x4);

        return seqFlag;
	}

    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());

		sb.append(", issueDate=");
		sb.append(CalendarUtils.formatDateTime(this.issueDate));

		sb.append(", isEuro=");
		sb.append(this.isEuro);

		sb.append(", ScalingFactor=");
		sb.append(this.scalingFactor);

		// Branches on the format revision again, so only the fields decoded for that layout are
		// printed.
		if (super.getHeader().getFormatRevision() == 1) {
			sb.append(", amountPaid=");
			sb.append(this.amountPaid);
		} else {
			sb.append(", passbackTime=");
			sb.append(this.passbackTime);
			sb.append(", maxDailyJourneys=");
			sb.append(this.maxDailyJourneys);
			sb.append(", maxTransfers=");
			sb.append(this.maxTransfers);

		}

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
			sb.append(this.isFareValue);
			sb.append(", fareBytes=0x");
			sb.append(this.fareBytes);
		} else {
			sb.append(", areaValidityOrigin=");
			sb.append(this.areaValidityOrigin);
			sb.append(", areaValidityDest=");
			sb.append(this.areaValidityDest);
		}


		sb.append(", qtyRemaining=");
		sb.append(this.qtyRemaining);

		if (super.getHeader().getFormatRevision() == 1) {
			sb.append(", recordAlighting=");
			sb.append(this.recordAlighting);

			sb.append(", usageRec=");
			sb.append(this.usageRec);
		} else {
			sb.append(", comDTS=");
			sb.append(CalendarUtils.formatDateTime(this.comDTS));
			sb.append(", transferCounter=");
			sb.append(this.transferCounter);
			sb.append(", dailyJnyCounter=");
			sb.append(this.dailyJnyCounter);
			sb.append(", lastUseDTS=");
			sb.append(CalendarUtils.formatDateTime(this.lastUseDTS));
		}


		if (hasScaledQty()) {
			sb.append(", scaledQtyBackup=");
			sb.append(this.scaledQtyBackup);
		}

		if (hasSeqNum()) {
			sb.append(", seqNum=").append(this.seqNum);
		}

		sb.append(", instanceID=").append(this.instanceId);
		sb.append(", seal=0x").append(ByteUtils.toHex(this.seal));
		return sb.append("]").toString();
	}
}
