/*
 * Decodes a Type 27 IPE from a raw card byte array into public fields, all in one pass inside the
 * constructor. Fixed offsets hold the issue date, flags, payment amount, validity data, two event
 * codes and the last-use timestamp. An optional sequence byte at 24 shifts the instance ID, seal,
 * photocard number and expiry offset to the next four-byte boundary. hasSeqNum reads the header
 * bitmap and is called by both the constructor and toString, so the same fields are parsed and
 * printed. The constructor also writes to the passed array when it clears the top bit of byte 8.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOCE;

import java.util.Arrays;
import java.util.Calendar;

/**
 * A class to represent an Itso Type 27 IPE
 *
 */
public class Type27 extends IPE {
    private static final long serialVersionUID = 1L;

    public boolean isEuro = false;
	public boolean isChild = false;

	public boolean offPeakOnly = false;
	public boolean weekdayOnly = false;
	public boolean firstClass = false;
	public boolean ownerExpiry = false;

	public boolean isFareValue = false;
	/**
	 * Set only when the control nibble of byte 7 is zero; otherwise the three geo validity fields
	 * are set instead and this stays null, which is how toString chooses what to print.
	 */
	public String fareBytes;
	public LOCE geoValidityOrigin;
	public LOCE geoValidityDest;
	public LOCE geoValidityVia;

	public byte passbackTime;

	public Amount amountPaid;

	public ITSOCodeResolver.EventTypeCode event1;
	public ITSOCodeResolver.EventTypeCode event2;

	public short seqNum = 0;

	public Calendar lastUseDTS;
	public Calendar issueDate;

    public String photocardNumber;
    public short expiryDateOffset;

	/**
	 * Create an ITSO Type 27 IPE with raw data from an ITSO card
	 *
	 * @param dirEntry the IPE Directory Entry data
	 * @param ipe the data of this IPE
	 */
	public Type27(IPEDirEntry dirEntry, byte[] ipe, int offset) {
	    super(dirEntry, ipe, 0);

		// Bytes 2 and 3 form a 14-bit day count with the two low bits of byte 3 masked off and
		// shifted away, e.g. 0x01, 0x04 gives 0x104 >>> 2 = 65, which goes to
		// CalendarUtils.addDays.
		this.issueDate = CalendarUtils.addDays(((ipe[2] & 0xFF) << 8 | ipe[3] & 0xFC) >>> 2);

		// The two bits left out of the date are read here as flags.
		this.isEuro = ByteUtils.isBitSet(ipe[3], 1);
		this.isChild = ByteUtils.isBitSet(ipe[3], 0);

		this.passbackTime = (byte) ((ipe[4] & 0xF0) >>> 4);
		byte methodOfPayment = (byte) (ipe[4] & 0x0F);
		// Big-endian unsigned 16-bit amount, e.g. 0x01, 0x2C gives 300.
		int amount = (ipe[5] & 0xFF) << 8 | ipe[6] & 0xFF;

		// NOTE: this default price has no scaling factor
		this.amountPaid = new Amount(methodOfPayment, (short) 0, (byte) 0, amount);

		// The high nibble of byte 7 holds the four validity flags; the low nibble is the control
		// value read below.
		byte validFlags = (byte) ((ipe[7] & 0xF0) >>> 4);
		this.offPeakOnly = ByteUtils.isBitSet(validFlags, 0);
		this.weekdayOnly = ByteUtils.isBitSet(validFlags, 1);
		this.firstClass = ByteUtils.isBitSet(validFlags, 2);
		this.ownerExpiry = ByteUtils.isBitSet(validFlags, 3);

		byte cntrlFlag = (byte) (ipe[7] & 0x0F);

		if (cntrlFlag == 0x00) {
			// Bit 7 of byte 8 is read before the mask below clears it in the caller's array, so
			// the hex fare value leaves out that flag bit.
			this.isFareValue = ByteUtils.isBitSet(ipe[8], 7);
			// Mask off first bit
			ipe[8] &= 0x7F;
			this.fareBytes = ByteUtils.toHexRange(ipe, 8, 12);
		} else {
			// A non-zero control nibble is added to 0xC8 to give the base passed to each LOCE,
			// e.g. 1 gives 0xC9; the three locations start at bytes 8, 12 and 16.
			byte locationBase = (byte) (cntrlFlag + (byte) 0xc8);
			this.geoValidityOrigin = new LOCE(8, ipe, locationBase, 4);
			this.geoValidityDest = new LOCE(12, ipe, locationBase, 4);
			this.geoValidityVia = new LOCE(16, ipe, locationBase, 4);
		}

		byte events = ipe[20];
		// Each nibble of byte 20 is an index into EventTypeCode.values(), so a nibble not below
		// the number of constants throws ArrayIndexOutOfBoundsException.
		this.event1 = ITSOCodeResolver.EventTypeCode.values()[(events & 0xF0) >>> 4];
        this.event2 = ITSOCodeResolver.EventTypeCode.values()[(events & 0x0F)];

        this.lastUseDTS = CalendarUtils.decodeTimestamp(ipe, 21);

        boolean seqFlag = hasSeqNum();

        // Without a sequence number the instance ID starts at 24; with one, the sequence byte
        // takes 24 and the position 25 is rounded up to 28 by the loop below.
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

        // The seal is the eight bytes after the first eight from the instance ID position, e.g. 32
        // to 39 when instancePos is 24.
        this.seal = Arrays.copyOfRange(ipe, instancePos + 8, instancePos + 16);

        instancePos = instancePos + 16;

        // The photocard number starts right after the seal and the expiry offset byte sits three
        // bytes later, e.g. 40 and 43 without a sequence number.
        this.photocardNumber = ByteUtils.toHexRange(ipe, instancePos, 3);

        this.expiryDateOffset = ByteUtils.toUnsignedShort(ipe[instancePos + 3]);
	}

	/**
	 * Determines if the IPE has a sequence number
     *
	 * @return true if this IPE has a sequence number
	 */
	public boolean hasSeqNum() {
        // Reads bit index 7 of the header bitmap on each call, so the constructor and toString
        // apply the same test to the optional sequence byte.
        boolean seqFlag = ByteUtils.isBitSet(super.getHeader().getBitMap(), 0x07);

        return seqFlag;
	}

    @Override
	public String toString() {
		// Appends to the base class text and closes with a bracket; a non-null fareBytes selects
		// the fare fields over the geo validity ones, matching the control nibble test in the
		// constructor.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", issueDate=");
		sb.append(CalendarUtils.formatDateTime(this.issueDate));
		sb.append(", isEuro=");
		sb.append(this.isEuro);
		
		sb.append(", isChild=");
        sb.append(this.isChild);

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
			sb.append(this.isFareValue);
			sb.append(", fareBytes=0x");
			sb.append(this.fareBytes);
		} else {
			sb.append(", geoValidityOrigin=");
			sb.append(this.geoValidityOrigin);
			sb.append(", geoValidityDest=");
			sb.append(this.geoValidityDest);
			sb.append(", geoValidityVia=");
			sb.append(this.geoValidityVia);
		}

		sb.append(", event1=");
		sb.append(this.event1);

		sb.append(", event2=");
        sb.append(this.event2);

        sb.append(", lastUseDTS=");
		sb.append(CalendarUtils.formatDateTime(this.lastUseDTS));
		sb.append(", photocardNumber=0x").append(this.photocardNumber);
        sb.append(", expiryDateOffset=").append(this.expiryDateOffset);

        // seqNum is shown only when the flag is set, since otherwise it keeps its default of zero.
        if (hasSeqNum()) {
            sb.append(", seqNum=").append(this.seqNum);
        }

        sb.append(", instanceID=").append(this.instanceId);
        sb.append(", seal=0x").append(ByteUtils.toHex(this.seal));
        return sb.append("]").toString();
	}
}
