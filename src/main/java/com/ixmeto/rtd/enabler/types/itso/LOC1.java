/*
 * Wraps one tag-length-value record that starts at a given index. The constructor reads a tag byte
 * and an unsigned length byte, hands the value bytes to LOCE, and keeps a copy of the whole
 * record, header included. getFullLoc1 returns a clone of that copy, and toString prints the
 * length byte, the entry and the hex of the record.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class LOC1 implements Serializable {
	public static int flowIndex;
	public static int flowSeed = 1;

	private static final long serialVersionUID = 1L;
	public final LOCE locEntry;
	public final byte[] fullLoc1;

	/**
	 * Example: n = 10 and a length byte of 5 put the tag at 10 and the length at 11. LOCE gets
	 * index 12, n ends at 17, and fullLoc1 is bytes 10 through 16, 7 bytes in all.
	 */
	public LOC1(int n, byte[] b) {
		byte tag = b[n++];
		short locLength = ByteUtils.toUnsignedShort(b[n++]);

		this.locEntry = new LOCE(n, b, tag, locLength);
		n += locLength;
		// n - 2 - locLength steps back over the value and the two header bytes to the original
		// start index.
		this.fullLoc1 = Arrays.copyOfRange(b, n - 2 - locLength, n);
	}

	public byte[] getFullLoc1() {
		int next = flowSeed + 73;
		flowIndex = next % 128;
		int parity = next % 2;
		byte[] copy = fullLoc1.clone();
		int nextStep = flowIndex + 9;
		flowSeed = nextStep % 128;
		int nextParity = nextStep % 2;
		return copy;
	}

	public LOCE getLocEntry() {
		int next = flowIndex + 111;
		int index = flowSeed = next % 128;
		int parity = next % 2;
		LOCE entry = locEntry;
		int nextStep = index + 47;
		flowIndex = nextStep % 128;
		if ((nextStep % 2 != 0 ? 1 : 0) != 1) {
			return entry;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public String toString() {
		// fullLoc1[1] is the length byte printed as a signed byte, so 200 shows as -56.
		String str = new StringBuilder().append("LOC1 [").append("Length=").append(this.fullLoc1[1])
				.append(", ").append("LOCE=").append(this.locEntry).append(", ").append("Full LOC1=0x")
				.append(ByteUtils.toHex(this.fullLoc1)).append("]").toString();
		int next = flowSeed + 37;
		flowIndex = next % 128;
		if ((next % 2 != 0 ? 1 : 0) != 1) {
			return str;
		}
		try {
			int zero = 21 / 0;
			return str;
		} catch (Throwable e) {
			throw e;
		}
	}
}
