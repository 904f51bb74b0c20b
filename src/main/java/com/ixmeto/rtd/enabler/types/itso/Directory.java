/*
 * Decodes a directory from raw bytes: a two-byte header, five-byte entries, a packed sector table,
 * a sequence number, an instance ID and an eight-byte seal. Through getShellState, the header
 * bitmap splits the entries into leading IPEDirEntry slots and trailing LogDirEntry slots.
 * expandSct unpacks the table, and the constructor then walks each IPE entry's chain through it to
 * set that entry's state.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Directory implements Serializable {
	private static final long serialVersionUID = 1L;

	public Header header;
	public List<DirEntry> dirEntries = new ArrayList<DirEntry>();
	public byte[] sct = null;
	public byte[] rawSct = null;
	public short dirSeqNum = 0;
	public InstanceID instanceID = null;
	public byte[] seal = null;

	public Directory() {
	}

	/**
	 * Equal numbers are never newer. This 5 against 3 gives true, this 0 against 0xFF gives true
	 * through the wrap, and this 0xFF against 0 gives false.
	 */
	public boolean isNewerThan(Directory this_) {
		// sequence number wraps from 0xFF to 0
		return ((this_.dirSeqNum == 0xFF)&&(this.dirSeqNum==0)) || (this_.dirSeqNum < this.dirSeqNum && !((this_.dirSeqNum == 0)&&(this.dirSeqNum==0xFF)));
	}

	/**
	 * Bit 1 wins over bit 2. The constructor subtracts the result from the entry count, turning
	 * that many IPE slots into log slots.
	 */
	public byte getShellState() {
		if (ByteUtils.isBitSet(this.header.getBitMap(), 1))
			return 1;
		else if (ByteUtils.isBitSet(this.header.getBitMap(), 2))
			return 2;
		return 0;
	}

	public boolean isShellBlocked() {
		return ByteUtils.isBitSet(header.getBitMap(),0);
	}

	public void updateShellBlocked(ITSOShell shell) {
		shell.flag = this.isShellBlocked();
	}

	/**
	 * Filters a copy, so dirEntries keeps its null placeholders and their positions.
	 */
	public List<DirEntry> withoutNullEntries() {
		List<DirEntry> dirEntries_ = new ArrayList<DirEntry>(dirEntries);
		for (Iterator<DirEntry> iter = dirEntries_.iterator(); iter.hasNext(); ) {
			if (iter.next() == null) {
				iter.remove();
			}
		}
		return dirEntries_;
	}
	
	public DirEntry getEntry(int index){
		return dirEntries.get(index);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Directory [header=");
		builder.append(header);
		builder.append(", ");
		if (dirEntries != null) {
			builder.append("dirEntries=");
			builder.append(withoutNullEntries());
			builder.append(", ");
		}
		if (sct != null) {
			builder.append("sct=[");
			for (int i = 0; i < sct.length - 1; i++) {
				builder.append(i+1);
				builder.append(":");
				builder.append(sct[i]);
				builder.append(", ");
			}
			builder.append(sct.length);
			builder.append(":");
			builder.append(sct[sct.length - 1]);
			builder.append("], ");
		}
		builder.append("dirSeqNum=");
		builder.append(dirSeqNum);
		builder.append(", ");
		if (instanceID != null) {
			builder.append("instanceID=");
			builder.append(instanceID);
			builder.append(", ");
		}
		if (seal != null) {
			builder.append("seal=0x");
			builder.append(ByteUtils.toHex(seal));
			builder.append(", ");
		}
		builder.append("isShellBlocked=");
		builder.append(isShellBlocked());
		builder.append("]");
		return builder.toString();
	}

	public byte[] getSctCopy() {
		if (sct == null)
			return null;
		return sct.clone();
	}

	/**
	 * Unpacks numSectors minus three values, each shift bits wide, read most significant bit first
	 * across byte boundaries; 16 sectors give shift 4 and 13 values.
	 */
	public static byte[] expandSct(short numSectors, byte[] sct) {
		int length = numSectors - 3;
		byte[] writeBuffer = new byte[length];
		// Bits per packed entry: enough to hold numSectors, at least one
		byte shift = 0;
		for (int i = 0; i < 2 * numSectors && i < numSectors; i = 1 << shift) {
			shift++;
		}
		byte readIndex = 0;
		int shiftSum = 8;
		for (int writeIndex = 0; writeIndex < length; writeIndex++) {
			// shiftSum counts the unread low bits of sct[readIndex]. With shift 4, the first value
			// is the high nibble, leaving shiftSum 4; the second value takes the else branch with
			// mask 15 and carry 0.
			int remaining = shiftSum - shift;
			if (remaining > 0) {
				// entry lies entirely within the current byte
				writeBuffer[writeIndex] = (byte) ((sct[readIndex] & 0xFF) << 8 - shiftSum);
				writeBuffer[writeIndex] = (byte) ((writeBuffer[writeIndex] & 0xFF) >>> 8 - shift);
				shiftSum = remaining;
			} else {
				// entry spans the current and the next byte
				writeBuffer[writeIndex] = sct[readIndex++];
				switch (shiftSum) {
				case 1:
					writeBuffer[writeIndex] &= 1;
					break;
				case 2:
					writeBuffer[writeIndex] &= 3;
					break;
				case 3:
					writeBuffer[writeIndex] &= 7;
					break;
				case 4:
					writeBuffer[writeIndex] &= 15;
					break;
				case 5:
					writeBuffer[writeIndex] &= 31;
					break;
				case 6:
					writeBuffer[writeIndex] &= 63;
					break;
				case 7:
					writeBuffer[writeIndex] &= 127;
					break;
				}
				// With shift 5, the second value keeps the 3 low bits of byte 0, moves them up by
				// carry 2 and adds the top 2 bits of byte 1, leaving shiftSum 6.
				int carry = shift - shiftSum;
				writeBuffer[writeIndex] <<= carry;
				shiftSum = 8 - carry;
				if (carry > 0)
					writeBuffer[writeIndex] += (byte) ((sct[readIndex] & 0xFF) >>> shiftSum);
			}
		}
		return writeBuffer;
	}

	public Directory(ITSOShell shell, byte[] rawDir, int offset,
			boolean fixedLength) {
		int index = offset;

		int numDirEntries = shell.getNumDirEntries();
		int numSectors = shell.getNumSectors();
		int sctLength = shell.getSctLength();

		// The header must be parsed first because getShellState in the loop bound reads its
		// bitmap. Header does not advance this index, so the step of two is taken here.
		header = new Header(rawDir, index);
		index += 2;
		byte[] bytes = new byte[5];

		int entryIndex = 0;

		for (; entryIndex < numDirEntries - getShellState(); entryIndex++) {

			boolean isBlank = true;
			for (int j = 0; j < bytes.length; j++) {
				bytes[j] = rawDir[index++];
				if (bytes[j] != 0)
					isBlank = false;
			}
			if (!isBlank)
				dirEntries.add(new IPEDirEntry(bytes, 0, entryIndex));
			else
				dirEntries.add(null);

		}

		for (; entryIndex < numDirEntries; entryIndex++) {
			boolean isBlank = true;

			for (int j = 0; j < bytes.length; j++) {
				bytes[j] = rawDir[index++];
				if (bytes[j] != 0)
					isBlank = false;
			}
			if (!isBlank) {
					// With fixedLength, every log entry gets 14 as its last argument; otherwise it
					// gets its one-based position.
					if (fixedLength) {
						dirEntries.add(new LogDirEntry(bytes, 0, entryIndex, 14));
					} else {
						dirEntries.add(new LogDirEntry(bytes, 0, entryIndex, entryIndex + 1));
					}
			} else {
				dirEntries.add(null);
			}
		}

		rawSct = new byte[sctLength];

		for (int i = 0; i < sctLength;) {
			rawSct[i++] = rawDir[index++];
		}

		sct = Directory.expandSct((short) numSectors, rawSct);

		dirSeqNum = ByteUtils.toUnsignedShort(rawDir[index++]);

		instanceID = new InstanceID(index, rawDir);

		index +=5;

		seal = Arrays.copyOfRange(rawDir, index, index+8);


		// Follow each product's sector chain to determine its state
		for (int i = 0; i < numDirEntries - getShellState(); i++) {

			// The cast holds because these leading slots contain only IPEDirEntry objects or null.
			IPEDirEntry dirEntry = (IPEDirEntry) getEntry(i);
			if (dirEntry != null) {
				if (i < sct.length) {
					byte sectorPointer = sct[i];
					int steps = 0;
					// Pointer p leads to sct[p-1]. The walk stops at 0, at numSectors minus 2 or
					// higher, at a self-link, or after sct.length steps, so a cycle cannot spin
					// forever.
					while((sectorPointer > 0)&&(sectorPointer < shell.getNumSectors()-2)&&(sectorPointer!=sct[sectorPointer-1])&&(steps++ < sct.length))
						sectorPointer = sct[sectorPointer-1];

					// With 16 sectors, ending at 15 gives VALID and ending at 14 gives BLOCKED;
					// ending at 0, at a self-link or at a cut-off cycle gives UNUSED.
					if (sectorPointer == shell.getNumSectors()-1) {
						dirEntry.productState = IPEDirEntry.ProductState.VALID;
					} else if (sectorPointer == shell.getNumSectors()-2) {
						dirEntry.productState = IPEDirEntry.ProductState.BLOCKED;
					} else {
						dirEntry.productState = IPEDirEntry.ProductState.UNUSED;
					}
				} else {
					dirEntry.productState = IPEDirEntry.ProductState.UNUSED;
				}
			}
		}
	}
}
