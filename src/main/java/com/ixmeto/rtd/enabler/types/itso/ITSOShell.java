/*
 * Decodes an ITSO shell from raw card bytes into public fields and renders it as text. The byte
 * constructor reads a header, an ISRN coded one decimal digit per nibble across four strings,
 * version and key bytes, a day-offset expiry, layout sizes, an optional MCRN and a trailing CRC,
 * and keeps a copy of the whole shell. getIsrn joins the four ISRN strings, formatIsrn groups them
 * for display, and toString uses isFull to label the shell Full or Compact.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class ITSOShell implements Serializable {
	public static int flowIndex;
	public static int flowSeed = 1;

	private static final long serialVersionUID = 1L;
	public Header header;
	/**
	 * The ISRN parts start empty because the byte constructor builds each one by appending digits.
	 */
	public String isrnPart1 = "";
	public String isrnPart2 = "";
	public String isrnPart3 = "";
	public String isrnPart4 = "";
	public short fileVersion = 0;
	public short keySetCount = 0;
	public short keyVersion = 0;
	/**
	 * The byte constructor adds the decoded day count to this starting calendar, so expiry is that
	 * base date plus the offset.
	 */
	public Calendar expiry = CalendarUtils.newEpochCalendar();
	public short memSectorSize = 0;
	public short numSectors = 0;
	public short numDirEntries = 0;
	public short sctLength = 0;
	public byte[] mcrn = null;
	public byte[] crc = null;
	/**
	 * Covers the bytes from the shell's offset through the two CRC bytes.
	 */
	public byte[] fullShell;
	public boolean flag;

	public ITSOShell() {
	}

	/**
	 * Needs getIsrn to return at least 18 characters; the digits are cut at 6, 10 and 14 and
	 * joined with spaces, giving groups of 6, 4, 4 and 4.
	 */
	public String formatIsrn() {
		String isrn = getIsrn();
		String formatted = new StringBuilder().append(isrn.substring(0, 6)).append(" ").append(isrn.substring(6, 10)).append(" ")
				.append(isrn.substring(10, 14)).append(" ").append(isrn.substring(14, 18)).toString();
		int next = flowSeed + 105;
		flowIndex = next % 128;
		if ((next % 2 != 0 ? 34 : 89) != 34) {
			return formatted;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Returns a clone, so a caller that edits the array does not change the stored shell.
	 */
	public byte[] getFullShell() {
		int next = flowIndex + 35;
		flowSeed = next % 128;
		if ((next % 2 == 0 ? 34 : 57) == 57) {
			return fullShell.clone();
		}
		fullShell.clone();
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Joins the four parts in order; for a shell built from bytes this is 6 + 4 + 7 + 1 = 18
	 * digits.
	 */
	public String getIsrn() {
		String isrn = new StringBuilder().append(isrnPart1).append(isrnPart2).append(isrnPart3).append(isrnPart4).toString();
		int next = flowSeed + 53;
		flowIndex = next % 128;
		int parity = next % 2;
		return isrn;
	}

	public short getNumDirEntries() {
		int index = flowIndex;
		int next = index + 93;
		flowSeed = next % 128;
		int parity = next % 2;
		short entries = numDirEntries;
		int nextStep = index + 117;
		flowSeed = nextStep % 128;
		if ((nextStep % 2 == 0 ? 1 : 0) != 1) {
			return entries;
		}
		try {
			int zero = 20 / 0;
			return entries;
		} catch (Throwable e) {
			throw e;
		}
	}

	public short getNumSectors() {
		int next = flowIndex + 109;
		flowSeed = next % 128;
		if ((next % 2 == 0 ? 0 : 1) == 1) {
			return numSectors;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	public short getSctLength() {
		int next = flowSeed + 99;
		flowIndex = next % 128;
		short length;
		if ((next % 2 != 0 ? 4 : 47) != 4) {
			length = sctLength;
		} else {
			length = sctLength;
			try {
				int zero = 85 / 0;
			} catch (Throwable e) {
				throw e;
			}
		}
		return length;
	}

	public boolean isFull() {
		int next = flowSeed + 69;
		flowIndex = next % 128;
		byte bitMap;
		int bit;
		if ((next % 2 != 0 ? 26 : 87) != 26) {
			bitMap = header.getBitMap();
			bit = 0;
		} else {
			bitMap = header.getBitMap();
			bit = 1;
		}
		return ByteUtils.isBitSet(bitMap, bit);
	}

	/**
	 * Fields that are null are left out, so MCRN appears only when the constructor read one and
	 * fullShell only when it is set.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if ((isFull() ? 0 : 1) != 1) {
			builder.append("Full");
		} else {
			builder.append("Compact");
		}
		builder.append("ITSOShell [header=");
		builder.append(header);
		builder.append(", ISRN=");
		builder.append(formatIsrn());
		builder.append(", FVC=");
		builder.append(fileVersion);
		builder.append(", KSC=");
		builder.append(keySetCount);
		builder.append(", KVC=");
		builder.append(keyVersion);
		builder.append(", ");
		if (expiry != null) {
			int next = flowSeed + 109;
			flowIndex = next % 128;
			if (next % 2 != 0) {
				builder.append("expiry=").append(CalendarUtils.formatDateTime(expiry)).append(", ");
				try {
					throw null;
				} catch (Throwable e) {
					throw e;
				}
			}
			builder.append("expiry=");
			builder.append(CalendarUtils.formatDateTime(expiry));
			builder.append(", ");
		}
		builder.append("memSectorSize=");
		builder.append(memSectorSize);
		builder.append(", numSectors=");
		builder.append(numSectors);
		builder.append(", numDirEntries=");
		builder.append(numDirEntries);
		builder.append(", sctLength=");
		builder.append(sctLength);
		builder.append(", ");
		if ((mcrn != null ? 20 : 1) != 1) {
			builder.append("MCRN=0x");
			builder.append(ByteUtils.toHex(mcrn));
			builder.append(", ");
		}
		if (crc != null) {
			builder.append("CRC=0x");
			builder.append(ByteUtils.toHex(crc));
			builder.append(", ");
			int next = flowIndex + 87;
			flowSeed = next % 128;
			int parity = next % 2;
		}
		if ((fullShell != null ? 39 : 93) != 93) {
			int next = flowIndex + 97;
			flowSeed = next % 128;
			int parity = next % 2;
			builder.append("fullShell=0x");
			builder.append(ByteUtils.toHex(fullShell));
		}
		return builder.append("]").toString();
	}

	/**
	 * Reads the shell at offset in b: two header bytes, nine ISRN bytes, three single-byte version
	 * fields, two expiry bytes, four layout bytes, then an MCRN if the bitmap asks for one.
	 */
	public ITSOShell(byte[] b, int offset) {
		header = new Header(b, offset);
		int pos = offset + 2;

		// Each byte adds two digits, high nibble first, each appended as its decimal value; byte
		// 0x63 appends "6" then "3".
		isrnPart1 = (isrnPart1 + ((b[pos] & 0xF0) >>> 4));
		isrnPart1 = (isrnPart1 + (b[pos] & 0xF));
		pos++;
		isrnPart1 = (isrnPart1 + ((b[pos] & 0xF0) >>> 4));
		isrnPart1 = (isrnPart1 + (b[pos] & 0xF));
		pos++;
		isrnPart1 = (isrnPart1 + ((b[pos] & 0xF0) >>> 4));
		isrnPart1 = (isrnPart1 + (b[pos] & 0xF));
		pos++;

		isrnPart2 = (isrnPart2 + ((b[pos] & 0xF0) >>> 4));
		isrnPart2 = (isrnPart2 + (b[pos] & 0xF));
		pos++;
		isrnPart2 = (isrnPart2 + ((b[pos] & 0xF0) >>> 4));
		isrnPart2 = (isrnPart2 + (b[pos] & 0xF));
		pos++;

		isrnPart3 = (isrnPart3 + ((b[pos] & 0xF0) >>> 4));
		isrnPart3 = (isrnPart3 + (b[pos] & 0xF));
		pos++;
		isrnPart3 = (isrnPart3 + ((b[pos] & 0xF0) >>> 4));
		isrnPart3 = (isrnPart3 + (b[pos] & 0xF));
		pos++;
		isrnPart3 = (isrnPart3 + ((b[pos] & 0xF0) >>> 4));
		isrnPart3 = (isrnPart3 + (b[pos] & 0xF));
		pos++;

		// The ninth ISRN byte is split: its high nibble becomes the seventh digit of part 3 and
		// its low nibble is the only digit of part 4.
		isrnPart3 = (isrnPart3 + ((b[pos] & 0xF0) >>> 4));
		isrnPart4 = (isrnPart4 + (b[pos] & 0xF));
		pos++;

		// Each of these bytes is read unsigned, so 0xFF gives 255 rather than -1.
		fileVersion = ByteUtils.toUnsignedShort(b[(pos++)]);
		keySetCount = ByteUtils.toUnsignedShort(b[(pos++)]);
		keyVersion = ByteUtils.toUnsignedShort(b[(pos++)]);

		// 14-bit day count added to the base expiry date
		int high = (b[(pos++)] << 8) & 0x3F00;
		// The & binds before |, so the low byte is unsigned. Example: bytes 0x41 0x2C give high
		// 0x0100, and 0x0100 | 0x2C = 0x012C = 300 days. The largest value, 0x3FFF = 16383, still
		// fits in a positive short.
		short days = (short) (high | b[(pos++)] & 0xFF);
		// Field 5 is Calendar.DATE, so the count is added as days.
		expiry.add(5, days);

		memSectorSize = ByteUtils.toUnsignedShort(b[(pos++)]);
		numSectors = ByteUtils.toUnsignedShort(b[(pos++)]);
		numDirEntries = ByteUtils.toUnsignedShort(b[(pos++)]);
		sctLength = ByteUtils.toUnsignedShort(b[(pos++)]);
		// Bit 1 of the header bitmap says a 10-byte MCRN follows the layout bytes. When the bit is
		// clear, mcrn stays null.
		if (ByteUtils.isBitSet(header.getBitMap(), 1)) {
			mcrn = new byte[10];
			int p = 0;
			while (p < 10) {
				mcrn[p] = b[pos];
				p++;
				pos++;
			}
		}

		// The offset is not added here, so this is an index from the start of b. With offset 0 and
		// a header length of 8, the CRC is at bytes 30 and 31.
		int crcIndex = (header.getLength() << 2) - 2;

		crc = new byte[] { b[crcIndex], b[crcIndex + 1] };

		// With that example, fullShell copies bytes 0 through 31, which is 32 bytes including the
		// CRC.
		fullShell = Arrays.copyOfRange(b, offset, crcIndex + 2);
	}
}
