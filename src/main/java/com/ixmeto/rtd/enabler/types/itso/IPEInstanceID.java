/*
 * Extends the base instance ID with a three-byte value that is read five bytes past the start
 * index and kept as a hex string; toString labels it the ISAM sequence number.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class IPEInstanceID extends InstanceID implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ISAMID2;

	public String getISAMID2() {
		return ISAMID2;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("IPEInstanceID [");
		builder.append("Key ID=");
		builder.append(getKeyId());
		builder.append(", Iteration Number=");
		builder.append(getIterationNumber());
		builder.append(", ISAM ID=0x");
		builder.append(getIsamId());
		builder.append(", ISAM Sequence Number=0x");
		builder.append(ISAMID2);
		builder.append("]");
		return builder.toString();
	}

	public IPEInstanceID(int index, byte[] instIdBytes) {
		super(index, instIdBytes);

		// index is a local copy, so the caller's position is unchanged; starting at 10, bytes 15
		// to 17 are read.
		index += 5;
		ISAMID2 = ByteUtils.toHex(Arrays.copyOfRange(instIdBytes, index, index + 3));

	}

}
