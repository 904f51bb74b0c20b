package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.util.Arrays;

/**
 * The 5-byte directory entry of the cyclic transient ticket log. Its first byte is the number
 * (from 1) of the log record written last; 0 means no record has been written.
 */
public class LogDirEntry implements DirEntry {
	private static final long serialVersionUID = 1L;

	/**
	 * The type the log entry reports through getFlags; it lies outside the 5-bit range of IPE types.
	 */
	public static final short LOG_TYPE = 34;

	public final int index;
	public final int sector;
	public final int recordPointer;
	public final byte[] raw;

	public LogDirEntry(byte[] b, int offset, int index, int sector) {
		this.index = index;
		this.sector = sector;
		// All five bytes are kept for equals and hashCode, though only the first is decoded.
		this.raw = Arrays.copyOfRange(b, offset, offset + 5);
		// Read unsigned, so the pointer runs 0 to 255 and is never negative.
		this.recordPointer = b[offset] & 0xFF;
	}

	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * The sector (or file) that holds the log.
	 */
	@Override
	public int getOffset() {
		return sector;
	}

	@Override
	public short getFlags() {
		return LOG_TYPE;
	}

	public int getRecordPointer() {
		return recordPointer;
	}

	public boolean isRecordPointerValid() {
		// Zero means no record has been written, so there is no last record to read.
		return recordPointer > 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LogDirEntry)) {
			return false;
		}
		LogDirEntry other = (LogDirEntry) obj;
		return index == other.index && sector == other.sector && Arrays.equals(raw, other.raw);
	}

	@Override
	public int hashCode() {
		// sector is left out of the hash. Entries equal by equals still hash alike.
		return 31 * index + Arrays.hashCode(raw);
	}

	@Override
	public String toString() {
		return "LogDirEntry [index=" + index + ", sector=" + sector + ", recordPointer=" + recordPointer + ", raw=0x"
				+ ByteUtils.toHex(raw) + "]";
	}
}
