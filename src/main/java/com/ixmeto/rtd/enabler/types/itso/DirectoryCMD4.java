/*
 * Directory holding a single entry: the five bytes at the offset become an IPEDirEntry, or null if
 * they are all zero. The header, table and seal keep their defaults.
 */
package com.ixmeto.rtd.enabler.types.itso;

public class DirectoryCMD4 extends Directory {
	private static final long serialVersionUID = 1L;

	public DirectoryCMD4(byte[] rawDir, int offset) {
		int index = offset;
		boolean isBlank = true;
		for (int i = 0; i < 5; i++) {
			if (rawDir[index++] != 0)
				isBlank = false;
		}
		if (!isBlank)
			dirEntries.add(new IPEDirEntry(rawDir, offset, 0));
		else
			dirEntries.add(null);
	}
}
