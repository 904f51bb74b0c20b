/*
 * Builds a fixed-layout shell from a three-byte block: only the header and file version come from
 * the bytes, and every other field is set to a constant. Expiry is null, so toString leaves out
 * the expiry field, and the CRC is set to two 0xFF bytes.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.util.Arrays;

public class ITSOShellCMD4 extends ITSOShell {
	private static final long serialVersionUID = 1L;

	public ITSOShellCMD4(byte[] b) {
		header = new Header(b, 0);

		// Casting the signed byte directly means a value above 0x7F gives a negative version.
		this.fileVersion = ((short) b[2]);
		this.isrnPart1 = "633597";
		this.isrnPart2 = "8189";
		this.isrnPart3 = "0000000";
		this.isrnPart4 = "0";
		this.keySetCount = 0;
		this.keyVersion = 1;
		this.expiry = null;
		this.memSectorSize = 32;
		this.numSectors = 1;
		this.numDirEntries = 1;
		this.sctLength = 0;
		this.crc = new byte[2];
		this.crc[0] = -1;
		this.crc[1] = -1;

		// Arrays.copyOf pads with zeros if b has fewer than three bytes.
		this.fullShell = Arrays.copyOf(b, 3);
	}
}
