package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A location entry: a location definition type, from its tag, and the location's value bytes.
 * An NLC is held as binary-coded decimal digits, 4 in a short NLC and 6 in a full one.
 */
public class LOCE implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum LocDefType {
		OTHER, SHORT_NLC, FULL_NLC;

		public static LocDefType fromTag(byte tag) {
			// Any tag other than 1 or 2, negative bytes included, gives OTHER rather than failing.
			switch (tag) {
			case 0x01:
				return SHORT_NLC;
			case 0x02:
				return FULL_NLC;
			default:
				return OTHER;
			}
		}
	}

	public final byte tag;
	public final LocDefType locDefType;
	public final byte[] value;

	public LOCE(int pos, byte[] data, byte tag, int length) {
		this.tag = tag;
		this.locDefType = LocDefType.fromTag(tag);
		// Checked first because copyOfRange would pad a value that runs past the data with zeros
		// instead of failing.
		if (pos + length > data.length) {
			throw new ArrayIndexOutOfBoundsException("Location runs past the data: " + (pos + length));
		}
		this.value = Arrays.copyOfRange(data, pos, pos + length);
	}

	public LocDefType getLocDefType() {
		return locDefType;
	}

	/**
	 * The location's value as hex digits, which for an NLC are its decimal digits.
	 */
	public String getCode() {
		// Example: a short NLC held as bytes 52 68 reads as "5268".
		return ByteUtils.toHex(value);
	}

	@Override
	public String toString() {
		return "LOCE [type=" + locDefType + ", tag=" + tag + ", value=0x" + getCode() + "]";
	}
}
