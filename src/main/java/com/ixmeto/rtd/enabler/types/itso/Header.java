/*
 * Unpacks the two-byte directory header into a 6-bit length, a 6-bit bitmap and a 4-bit format
 * revision, taken most significant bits first.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

public class Header implements Serializable {
	private static final long serialVersionUID = 1L;

	public byte length = 0;
	public byte bitMap = 0;
	public byte formatRevision = 0;

	public byte getBitMap() {
		return bitMap;
	}

	public byte getFormatRevision() {
		return formatRevision;
	}

	public byte getLength() {
		return length;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Header [length=");
		builder.append(length);
		builder.append(", bitMap=");
		builder.append(bitMap);
		builder.append(", formatRevision=");
		builder.append(formatRevision);
		builder.append("]");
		return builder.toString();
	}

	public Header(byte[] rawDir, int index) {
		// Example: bytes 0x85 0x32 give length 33, bitmap 0x13 and revision 2. The index++ moves
		// from the first byte to the second partway through the expression.
		length = (byte) ((rawDir[index] & 0xFC) >>> 2);
		bitMap = (byte) ((rawDir[index++] & 0x03) << 4 | (rawDir[index] & 0xF0) >>> 4);
		formatRevision = (byte) (rawDir[index] & 0x0F);
	}
}
