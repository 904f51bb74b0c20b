package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The 5-byte directory entry of a product (IPE): TYP (5 bits), PTYP (5 bits), OID (16 bits) and
 * the expiry date as a 14-bit day count. The IPE starts in the sector numbered one more than the
 * entry's index.
 */
public class IPEDirEntry implements DirEntry {
	private static final long serialVersionUID = 1L;

	public enum ProductState {
		VALID, BLOCKED, UNUSED
	}

	public final int index;
	public final short type;
	public final byte ptyp;
	public final int oid;
	public final int expiryDays;
	public final byte[] raw;
	/**
	 * Set by the directory from the product's sector chain.
	 */
	public ProductState productState = ProductState.UNUSED;

	public IPEDirEntry(byte[] b, int offset, int index) {
		this.index = index;
		// Needs five bytes from offset, or the reads below throw ArrayIndexOutOfBoundsException.
		// The copy keeps the undecoded bits for equals and hashCode.
		this.raw = Arrays.copyOfRange(b, offset, offset + 5);
		// Example: bytes 13 80 01 40 0A give TYP 2, PTYP 14, OID 5 and expiryDays 10.
		this.type = (short) ((b[offset] & 0xF8) >>> 3);
		// PTYP is split across two bytes: the low 3 bits of byte 0 then the top 2 of byte 1.
		this.ptyp = (byte) ((b[offset] & 0x07) << 2 | (b[offset + 1] & 0xC0) >>> 6);
		// OID takes 6, 8 and 2 bits from three bytes, so it is 0 to 65535.
		this.oid = (b[offset + 1] & 0x3F) << 10 | (b[offset + 2] & 0xFF) << 2 | (b[offset + 3] & 0xC0) >>> 6;
		// With 14 bits, expiryDays runs 0 to 16383. The 0xFF mask stops a negative byte from
		// sign-extending.
		this.expiryDays = (b[offset + 3] & 0x3F) << 8 | (b[offset + 4] & 0xFF);
	}

	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * The first sector of the IPE.
	 */
	@Override
	public int getOffset() {
		return index + 1;
	}

	/**
	 * The IPE type, TYP.
	 */
	@Override
	public short getFlags() {
		return type;
	}

	public short getType() {
		return type;
	}

	public byte getPtyp() {
		return ptyp;
	}

	public int getOid() {
		return oid;
	}

	/**
	 * A new calendar each call, at the start of the expiry day.
	 */
	public Calendar getExpiryDate() {
		return CalendarUtils.addDays(expiryDays);
	}

	public ProductState getProductState() {
		return productState;
	}

	/**
	 * The IPE types whose value records follow the IPE in value record data groups.
	 */
	public boolean hasValueGroup() {
		return type == 2 || type == 22 || type == 23 || type == 24;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IPEDirEntry)) {
			return false;
		}
		IPEDirEntry other = (IPEDirEntry) obj;
		return index == other.index && Arrays.equals(raw, other.raw) && productState == other.productState;
	}

	@Override
	public int hashCode() {
		// productState can change after construction and is left out. Entries that are equal still
		// hash alike.
		return 31 * index + Arrays.hashCode(raw);
	}

	@Override
	public String toString() {
		return "IPEDirEntry [index=" + index + ", TYP=" + type + ", PTYP=" + ptyp + ", OID=" + oid + ", expiryDate="
				+ CalendarUtils.formatDate(getExpiryDate()) + ", state=" + productState + ", raw=0x" + ByteUtils.toHex(raw) + "]";
	}
}
