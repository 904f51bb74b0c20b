/*
 * Parses a byte array holding a transient ticket record into public fields and renders those
 * fields as text. The constructor first reads a fixed prefix: the header, a 12-bit presence
 * bitmap, the transaction type and a timestamp. It then moves one cursor through optional blocks,
 * and the has* accessors decide which blocks are present by testing bits of ttBitMap2, so each
 * block's presence shifts the offsets of every later block. After the optional blocks the cursor
 * is rounded up to a 4-byte boundary, where an 8-byte instance ID and an 8-byte seal are read.
 * toString asks the same accessors, in the same order, which fields to print, and it and the
 * accessors also update the two static counters that every instance shares.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Represents a Transient Ticket Record<br>
 */
public class TransientTicketRecord implements Serializable {
	// Shared counters stepped by the accessors below; for some parities an accessor throws
	public static int tickCounter = 0;
	public static int tickIndex = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * Parsed from offset 0; its getLength() value, multiplied by four, sets where the user-defined
	 * block ends.
	 */
	public Header header;

	/**
	 * A 12-bit presence bitmap whose bits decide which optional blocks the constructor reads.
	 */
	public short ttBitMap2 = 0;

	public ITSOCodeResolver.EventTypeCode ttTransactionType;

	public Calendar dts;

	public Amount amountPaid;

	public boolean companionTravelled = false;

	public boolean returnTicket = false;

	public boolean noFareCharged = false;

	public LOCE destinationTT = null;

	public byte ipePointer = 0;

	public LOCE originLocation = null;

	public LOCE routeCode = null;

	/**
	 * Keeps this default value unless the record carries its own 3-byte issuer number.
	 */
	public int iin = 6501783;

	public byte ipeID1 = 0;

	public byte ipeID2 = 0;

	public byte ipeID3 = 0;

	public byte ipeID4 = 0;

	public byte ipeFlags = 0;

	/**
	 * Stays null when the entry ISAM block is absent, so toString prints it only after
	 * hasEntryTtIpeIsam() succeeds.
	 */
	public byte entryTTIPEIsamID[] = null;

	public int entryTTIPEIsamSeqNum = 0;

	/**
	 * Defaults to the epoch calendar, so this field is non-null even when the entry block is
	 * absent.
	 */
	public Calendar entryDTS = CalendarUtils.newEpochCalendar();

	public int entryOID = 0;

	public short entryIINIndex = 0;

	public byte userDefined[] = null;

	public IPEInstanceID instanceID = null;

	public byte seal[] = null;

	public LogDirEntry logDirEntry;

	public TransientTicketRecord(LogDirEntry logDirEntry, byte[] bytes) {
		this.logDirEntry = logDirEntry;
		int nextByte = 0;

		this.header = new Header(bytes, nextByte);

		// Joins all 8 bits of byte 2 with the high nibble of byte 3; for example, 0x01 and 0x35
		// give (0x01 << 4) | 0x3 = 0x13.
		this.ttBitMap2 = (short) (((bytes[2] & 0xFF) << 4) | ((bytes[3] & 0xF0) >>> 4));

		// Uses the low nibble of byte 3 as an ordinal, so 0x35 picks constant 5; a nibble past the
		// enum's last constant throws ArrayIndexOutOfBoundsException.
		this.ttTransactionType = ITSOCodeResolver.EventTypeCode.values()[bytes[3] & 0x0F];

		this.dts = CalendarUtils.decodeTimestamp(bytes, 4);

		// The timestamp fills bytes 4 to 6, so the first optional block starts at byte 7.
		nextByte = 7;

		if (hasAmountPaid()) {
			byte curId = (byte) ((bytes[7] & 0xF0) >>> 4);
			byte vatClass = (byte) (bytes[7] & 0x0F);
			// Builds a 16-bit big-endian value from bytes 8 and 9.
			int field = (bytes[8] << 8) | (bytes[9] & 0xFF);
			this.companionTravelled = ByteUtils.isBitSet(bytes[10], 7);
			this.returnTicket = ByteUtils.isBitSet(bytes[10], 6);
			this.noFareCharged = ByteUtils.isBitSet(bytes[10], 4);
			// Takes the low nibble of byte 10 and all of byte 11 as a 12-bit VAT value; for
			// example, 0x03 and 0x20 give 0x320 = 800.
			short vatValue = (short) (((bytes[10] & 0x0F) << 8) | (bytes[11] & 0xFF));
			this.amountPaid = new Amount(curId, vatValue, vatClass, field);
			// The amount block takes bytes 7 to 11, which is five bytes.
			nextByte = 12;
		}

		// DestinationTT
		if (hasDestinationTT()) {
			// Each location-style block is one flag byte followed by six data bytes, so the cursor
			// advances by seven in total.
			byte flags = bytes[nextByte++];
			this.destinationTT = new LOCE(nextByte, bytes, flags, 6);
			nextByte += 6;
		}

		// ipePointer
		if (hasIpePointer()) {
			// Keeps only the low 5 bits, giving a pointer from 0 to 31.
			this.ipePointer = (byte) (bytes[nextByte++] & 0x1F);
		}

		// origin location
		if (hasOriginLocation()) {
			byte flags = bytes[nextByte++];
			this.originLocation = new LOCE(nextByte, bytes, flags, 6);
			nextByte += 6;
		}

		// route code
		if (hasRouteCode()) {
			byte flags = bytes[nextByte++];
			this.routeCode = new LOCE(nextByte, bytes, flags, 6);
			nextByte += 6;
		}

		// issuer identification number
		if (hasIin()) {
			// Reads three bytes big-endian; for example, 0x63 0x35 0x97 gives 0x633597.
			iin = (bytes[nextByte++] & 0xFF) << 16;
			iin |= (bytes[nextByte++] & 0xFF) << 8;
			iin |= bytes[nextByte++] & 0xFF;
		}

		if (hasIpeId()) {
			// Unpacks three bytes into four 5-bit IDs and a 4-bit flag nibble (5+5+5+5+4 = 24
			// bits). Java evaluates bytes[nextByte++] before the right-hand bytes[nextByte], so
			// each ID that spans two bytes reads its low bits from the following byte.
			this.ipeID1 = (byte) ((bytes[nextByte] & 0xF8) >>> 3);
			this.ipeID2 = (byte) ((bytes[nextByte++] & 0x07) << 2 | ((bytes[nextByte] & 0xC0) >>> 6));
			this.ipeID3 = (byte) ((bytes[nextByte] & 0x3E) >>> 1);
			this.ipeID4 = (byte) ((bytes[nextByte++] & 0x01) << 4 | ((bytes[nextByte] & 0xF0) >>> 4));
			this.ipeFlags = (byte) (bytes[nextByte++] & 0x0F);

		}

		if (hasEntryTtIpeIsam()) {
			// The entry block is a 4-byte ISAM ID, a 3-byte big-endian sequence number and a
			// 3-byte timestamp, 10 bytes in total.
			this.entryTTIPEIsamID = Arrays.copyOfRange(bytes, nextByte, nextByte + 4);
			nextByte += 4;
			this.entryTTIPEIsamSeqNum = (bytes[nextByte++] & 0xFF) << 16;
			this.entryTTIPEIsamSeqNum |= (bytes[nextByte++] & 0xFF) << 8;
			this.entryTTIPEIsamSeqNum |= bytes[nextByte++] & 0xFF;
			this.entryDTS = CalendarUtils.decodeTimestamp(bytes, nextByte);
			nextByte += 3;
		}

		if (hasEntryOid()) {
			// Reads a 2-byte big-endian OID and then one byte taken as an unsigned index.
			this.entryOID = (bytes[nextByte++] & 0xFF) << 8;
			this.entryOID |= bytes[nextByte++] & 0xFF;
			this.entryIINIndex = ByteUtils.toUnsignedShort(bytes[nextByte++]);
		}

		if (hasUserDefined()) {
			// The subtraction and addition of nextByte cancel out, so the block ends at header
			// length times four; for example, a length of 12 ends it at byte 48.
			int lengthUserDefined = (header.getLength() << 2) - nextByte + nextByte;
			this.userDefined = Arrays.copyOfRange(bytes, nextByte, lengthUserDefined);
			nextByte = lengthUserDefined;
		}

		// If we have not read to a multiple of 4 bytes then add extra bytes until we do
		while (nextByte % 4 != 0) {
			//we need to do this irrespective of the user defined part
			nextByte+=1;
		}

		// Padding has moved the cursor to a multiple of four (for example, 21 becomes 24), so the
		// instance ID fills bytes 24 to 31 and the seal fills bytes 32 to 39.
		this.instanceID = new IPEInstanceID(nextByte, bytes);
		nextByte += 8;

		this.seal = Arrays.copyOfRange(bytes, nextByte, nextByte + 8);
	}

	/**
	 * Tests bit 0 of the bitmap to gate the 5-byte amount block; it only sets tickIndex and never
	 * throws.
	 */
	public boolean hasAmountPaid() {
		tickIndex = (tickCounter + 57) % 128;
		boolean result = ByteUtils.isBitSet(ttBitMap2, 0);
		tickIndex = (tickCounter + 83) % 128;
		return result;
	}

	/**
	 * Gates the destination block, which comes next after the amount block. It reassigns
	 * tickCounter from tickIndex.
	 */
	public boolean hasDestinationTT() {
		int counter = tickCounter + 19;
		tickIndex = counter % 128;
		boolean result = counter % 2 != 0 ? ByteUtils.isBitSet(ttBitMap2, 1) : ByteUtils.isBitSet(ttBitMap2, 0);
		counter = tickIndex + 1;
		tickCounter = counter % 128;
		if (counter % 2 == 0) {
			return result;
		}
		throw null;
	}

	/**
	 * Tests bit 10 to gate the 3-byte entry OID block, which is read after the entry ISAM block.
	 */
	public boolean hasEntryOid() {
		int counter = tickIndex + 83;
		tickCounter = counter % 128;
		boolean result = ByteUtils.isBitSet(ttBitMap2, 10);
		counter = tickCounter + 53;
		tickIndex = counter % 128;
		if (counter % 2 != 0) {
			return result;
		}
		throw null;
	}

	/**
	 * Tests bit 9 to gate the 10-byte entry ISAM block.
	 */
	public boolean hasEntryTtIpeIsam() {
		tickIndex = (tickCounter + 21) % 128;
		boolean result = ByteUtils.isBitSet(ttBitMap2, 9);
		int counter = tickCounter + 109;
		tickIndex = counter % 128;
		if (counter % 2 != 0) {
			return result;
		}
		throw new ArithmeticException("/ by zero");
	}

	/**
	 * Tests bit 7 to gate the 3-byte issuer number; when the bit is clear, iin keeps its default.
	 */
	public boolean hasIin() {
		tickCounter = (tickIndex + 17) % 128;
		boolean result = ByteUtils.isBitSet(ttBitMap2, 7);
		int counter = tickIndex + 75;
		tickCounter = counter % 128;
		if (counter % 2 == 0) {
			return result;
		}
		throw new ArithmeticException("/ by zero");
	}

	/**
	 * Gates the 3-byte packed IPE ID block. The bit it tests depends on the parity of tickIndex +
	 * 5.
	 */
	public boolean hasIpeId() {
		int counter = tickIndex + 5;
		tickCounter = counter % 128;
		if (counter % 2 != 0) {
			return ByteUtils.isBitSet(ttBitMap2, 33);
		}
		return ByteUtils.isBitSet(ttBitMap2, 8);
	}

	/**
	 * Tests bit 2 to gate the one-byte IPE pointer; it only sets tickCounter.
	 */
	public boolean hasIpePointer() {
		tickCounter = (tickIndex + 115) % 128;
		boolean result = ByteUtils.isBitSet(ttBitMap2, 2);
		tickCounter = (tickIndex + 59) % 128;
		return result;
	}

	/**
	 * Tests bit 3 to gate the 7-byte origin location block.
	 */
	public boolean hasOriginLocation() {
		tickIndex = (tickCounter + 71) % 128;
		boolean result = ByteUtils.isBitSet(ttBitMap2, 3);
		int counter = tickIndex + 71;
		tickCounter = counter % 128;
		if (counter % 2 == 0) {
			return result;
		}
		throw null;
	}

	/**
	 * Gates the 7-byte route code block, which is the last location block before the issuer
	 * number.
	 */
	public boolean hasRouteCode() {
		int counter = tickIndex + 29;
		tickCounter = counter % 128;
		if (counter % 2 != 0) {
			return ByteUtils.isBitSet(ttBitMap2, 2);
		}
		return ByteUtils.isBitSet(ttBitMap2, 5);
	}

	/**
	 * Tests bit 11 to gate the user-defined block, which runs to the end offset derived from the
	 * header.
	 */
	public boolean hasUserDefined() {
		tickIndex = (tickCounter + 21) % 128;
		boolean result = ByteUtils.isBitSet(ttBitMap2, 11);
		tickCounter = (tickIndex + 117) % 128;
		return result;
	}

	/**
	 * Reads from ipeFlags, so it means something only after the IPE ID block has been parsed.
	 */
	public boolean isCmInspected() {
		int counter = tickCounter + 43;
		tickIndex = counter % 128;
		boolean result;
		if (counter % 2 != 0) {
			result = ByteUtils.isBitSet(ipeFlags, 1);
		} else {
			result = ByteUtils.isBitSet(ipeFlags, 0);
		}
		counter = tickIndex + 35;
		tickCounter = counter % 128;
		if (counter % 2 == 0) {
			return result;
		}
		throw null;

	}

    /**
     * Reports bit 0 of the 4-bit ipeFlags nibble.
     */
    public boolean isInvalidTravelDetected() {
        tickIndex = (tickCounter + 11) % 128;
        boolean result = ByteUtils.isBitSet(ipeFlags, 0);
        tickIndex = (tickCounter + 35) % 128;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TransientTicketRecord [header=");
        builder.append(this.header);
        builder.append(", ttBitMap2=");
        // Prints the bitmap in binary without leading zeros; for example, 0x13 prints as 10011.
        builder.append(Integer.toBinaryString(ttBitMap2));
        builder.append(", ttTransactionType=");
        builder.append(ttTransactionType);
        builder.append(", ");
		if (this.dts != null) {
			builder.append("dts=");
			builder.append(CalendarUtils.formatDateTime(this.dts));
			builder.append(", ");
		}
        if (hasAmountPaid()) {
            tickCounter = (tickIndex + 99) % 128;
            builder.append("amountPaid=");
            builder.append(amountPaid);
            builder.append(", companionTravelled=");
            builder.append(companionTravelled);
            builder.append(", returnTicket=");
            builder.append(returnTicket);
            builder.append(", noFareCharged=");
            builder.append(noFareCharged);
            builder.append(", amountPaidVAT=");
            builder.append(", ");
        }
        if (hasDestinationTT()) {
            tickIndex = (tickCounter + 89) % 128;
            builder.append("destinationTT=");
            builder.append(destinationTT);
            builder.append(", ");
        }
        if (hasIpePointer()) {
            int counter = tickIndex + 81;
            tickCounter = counter % 128;
            builder.append("ipePointer=");
            builder.append(ipePointer);
            builder.append(", ");
            if (counter % 2 == 1) {
                throw new ArithmeticException("/ by zero");
            }
        }
        if (hasOriginLocation()) {
            builder.append("originLocation=");
            builder.append(originLocation);
            builder.append(", ");
        }
        if (hasRouteCode()) {
            builder.append("routeCode=");
            builder.append(routeCode);
            builder.append(", ");
        }
        if (hasIin()) {
            builder.append("iin=");
            builder.append(iin);
            builder.append(", ");
        }
        if (hasIpeId()) {
            tickCounter = (tickIndex + 61) % 128;
            builder.append("ipeID1=");
            builder.append(ipeID1);
            builder.append(", ipeID2=");
            builder.append(ipeID2);
            builder.append(", ipeID3=");
            builder.append(ipeID3);
            builder.append(", ipeID4=");
            builder.append(ipeID4);
            builder.append(", InvalidTravelDetected=");
            builder.append(isInvalidTravelDetected());
            builder.append(", CMInspected=");
            builder.append(isCmInspected());
            builder.append(", ");
        }
        if (hasEntryTtIpeIsam()) {
            builder.append("entryTTIPEIsamID=");
            builder.append(ByteUtils.toHex(entryTTIPEIsamID));
            builder.append(", entryTTIPEIsamSeqNum=");
            builder.append(entryTTIPEIsamSeqNum);
            builder.append(", entryDTS=");
            builder.append(CalendarUtils.formatDateTime(entryDTS));
            builder.append(", ");
        }
        if (hasEntryOid()) {
            tickCounter = (tickIndex + 113) % 128;
            builder.append("entryOID=");
            builder.append(entryOID);
            builder.append(", entryIINIndex=");
            builder.append(entryIINIndex);
            builder.append(", ");
        }
        // instanceID and the seal are printed only when there is no user-defined data, even though
        // the constructor parses them in both cases.
        if (hasUserDefined()) {
            builder.append("userDefined=");
            builder.append(ByteUtils.toHex(userDefined));
        } else {
            builder.append("instanceID=");
            builder.append(instanceID);
            builder.append(", ");
            builder.append("seal=");
            builder.append(ByteUtils.toHex(seal));
			tickIndex = (tickCounter + 109) % 128;
        }
        builder.append("]");
        return builder.toString();
    }

}
