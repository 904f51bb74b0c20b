/*
 * Decodes a value record data group from a byte array in one constructor pass. It reads a 2-byte
 * header, then a number of 15-byte value records given by flag bits, of a subclass chosen by
 * recordType. It then finds the current record from sequence numbers, reads any value group
 * extension padded to 4 bytes, aligns to a 4-byte boundary and reads an 8-byte instance ID and
 * 8-byte seal.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VRDG implements Serializable {
	private static final long serialVersionUID = 1L;
	public byte length = 0;
	public byte flags = 0;
	public byte formatRev = 0;
	public List<ValueRecord> valueRecords = new ArrayList<ValueRecord>();
	public int latestRecordIndex = 0;
	public VGX vgExtension = null;
	public int recordType = 0;
	public IPEInstanceID instanceID = null;
	public byte seal[] = null;

	public VRDG(int recordType, int pos, byte[] data) {
		ValueRecord valueRecord = null;
		this.recordType = recordType;
		// Byte 0 gives a 6-bit length in its top bits; flags joins the two low bits of byte 0, as
		// bits 5-4, with the high nibble of byte 1; formatRev is the low nibble of byte 1.
		length = (byte) ((data[pos] & 0b11111100) >>> 2);
		flags = (byte) ((data[pos] & 0b00000011) << 4 | (data[++pos] & 0b11110000) >>> 4);
		formatRev = (byte) (data[pos++] & 0b00001111);
		// getRecordCount reads flags that are already set, so the header must be decoded before
		// this loop; each record is a fixed 15 bytes.
		while (valueRecords.size() < getRecordCount()) {
			switch (this.recordType) {
			case 2:
				valueRecord = new VRType2(pos, data);
				break;
			case 22:
				valueRecord = new VRType22(pos, data);
				break;
			case 23:
				valueRecord = new VRType23(pos, data);
				break;
			case 24:
				valueRecord = new VRType24(pos, data);
				break;
			}
			/* 120 bits == 15 bytes long*/
			pos += 15;
			valueRecords.add(valueRecord);
		}
		/*
		 * The most current value record may not be the last record, so it is determined using the VR Sequence Number
		 */
		/* First find the most recent transaction*/
		for (int i = 0; i < valueRecords.size(); i++) {
			// Sequence numbers wrap, so a lower number far below the current best counts as newer.
			// For 254, 255 and 1, index 1 wins since 255 - 254 < 10, then index 2 wins since 255 -
			// 1 > 10.
			short nextSeqNum = valueRecords.get(i).getTxnSeqNum();
			short prevSeqNum = valueRecords.get(latestRecordIndex).getTxnSeqNum();
			
			boolean isHigher = nextSeqNum > prevSeqNum && nextSeqNum - prevSeqNum < 10;
			boolean isLower = nextSeqNum < prevSeqNum && prevSeqNum - nextSeqNum > 10;
			
			if (isHigher || isLower) {
				latestRecordIndex = i;
			}
		}

		if (hasVgExtension()) {
			// A plain VGX only reads the header to get the reference number; the right subclass
			// then parses again from the same offset.
			int vgxRefNum = new VGX(pos, data).getVgxRefNum();
			switch (vgxRefNum) {
			case 1:
				vgExtension = new VGX1(pos, data);
				break;
			case 2:
				vgExtension = new VGX2(pos, data);
				break;
			case 3:
				// Reference 3 needs the current record to be a VRType24, since the reservation
				// count is taken from it.
				byte numberOfReservations = ((VRType24) valueRecords.get(latestRecordIndex)).getNumReservations();
				vgExtension = new VGX3(numberOfReservations, pos, data);
				break;
			}
			// The extension size is rounded up to a multiple of 4, so 37 bytes become 40.
			int size = vgExtension.getExtensionLength();
			// Padding bits to ensure that the next system field begins on a 32-bit boundary.
			while (size % 4 != 0) {
				size++;
			}
			pos += size;
		}
		// Padding bits to ensure that the next system field begins on a 32-bit boundary.
		while (pos % 4 != 0) {
			pos += 1;
		}
		// By now pos is a multiple of 4. The instance ID takes 8 bytes and the seal is copied from
		// the next 8.
		instanceID = new IPEInstanceID(pos, data);
		pos += 8;
		seal = Arrays.copyOfRange(data, pos, pos + 8);
	}

	/**
	 * @return the most current ValueRecord or <b>null</b>
	 */
	public ValueRecord getCurrentRecord() {
		// Returns null when the flags give zero records.
		return valueRecords.size() != 0 ? valueRecords.get(latestRecordIndex) : null;
	}

	public int getRecordCount() {
		// The mask keeps flag bits 1 to 5 and leaves out bit 0, the extension flag, so each set
		// bit counts one record and the most is five; flags 0b100111 gives 3.
		return Integer.bitCount(flags & 0b0111110);
	}

	public byte getLength() {
		return length;
	}

	public boolean hasVgExtension() {
		return ByteUtils.isBitSet(flags, 0);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VRDG [length=");
		builder.append(length);
		builder.append(", formatRev=");
		builder.append(formatRev);
		builder.append(", valueRecords=");
		builder.append(valueRecords);
		if (hasVgExtension()) {
			builder.append(", vgExtension=");
			builder.append(vgExtension);
		}
		builder.append(", instanceID=");
		builder.append(instanceID);
		builder.append(", seal=0x");
		builder.append(ByteUtils.toHex(seal));
		builder.append("]");
		return builder.toString();
	}

}
