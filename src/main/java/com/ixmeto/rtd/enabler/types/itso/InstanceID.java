/*
 * Decodes a five-byte instance identifier. The first byte holds a key ID in its high nibble and an
 * iteration number in its low nibble, and the next four bytes form the ISAM ID, which is kept as a
 * hex string. The getters return these values and toString prints all three.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class InstanceID implements Serializable {
	public static int flowIndex;

	public static int flowSeed = 1;

	private static final long serialVersionUID = 1L;
	public final byte keyId;
	public final byte iterationNumber;
	public final String isamId;

	public byte getKeyId() {
		int next = flowSeed + 7;
		int index = next % 128;
		flowIndex = index;
		byte id;
		if ((next % 2 != 0 ? 0 : 1) != 0) {
			id = keyId;
		} else {
			id = keyId;
			try {
				int zero = 38 / 0;
			} catch (Throwable e) {
				throw e;
			}
		}
		index += 89;
		flowSeed = index % 128;
		int parity = index % 2;
		return id;
	}

	/**
	 * Example: a first byte of 0x35 gives keyId 3 and iterationNumber 5. b[offset] must exist,
	 * while copyOfRange pads the four ISAM bytes with zeros if b ends early.
	 */
	public InstanceID(int offset, byte[] b) {
		this.keyId = ((byte) ((b[offset] & 0xF0) >>> 4));

		this.iterationNumber = ((byte) (b[offset] & 0xF));
		offset++;
		// Converted to hex at construction time, so getIsamId returns a string and not raw bytes.
		this.isamId = ByteUtils.toHex(Arrays.copyOfRange(b, offset, offset + 4));
	}

	public byte getIterationNumber() {
		int next = flowSeed + 41;
		flowIndex = next % 128;
		if ((next % 2 != 0 ? 50 : 55) != 50) {
			return this.iterationNumber;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	public String getIsamId() {
		int next = flowSeed + 33;
		flowIndex = next % 128;
		if ((next % 2 != 0 ? 1 : 0) != 1) {
			return isamId;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public String toString() {
		String str = new StringBuilder().append("InstanceID [Key ID=").append(this.keyId).append(", Iteration Number=")
				.append(this.iterationNumber).append(", ISAM ID=0x").append(this.isamId).append("]").toString();

		int next = flowSeed + 81;
		flowIndex = next % 128;
		int parity = next % 2;

		return str;
	}
}
