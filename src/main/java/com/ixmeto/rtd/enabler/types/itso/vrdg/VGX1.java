/*
 * Decodes a type-1 value group extension starting at a given offset: the inherited header, a
 * 2-byte big-endian cap strategy code, four 9-byte cap blocks and one LOC1 location, read in that
 * order.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver.EventTypeCode;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.io.Serializable;
import java.util.Arrays;

public class VGX1 extends VGX implements Serializable {
	public static class VGX1Cap implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte accumulatorRule = 0;
		public int uncappedAccumulator = 0;
		public int dayCapAccumulator = 0;
		public int multiDayCapAccumulator = 0;
		public int dayCount = 0;
		public EventTypeCode lastFarePaidTxnType;

		/**
		 * Byte 0 holds the accumulator rule in its high nibble and an EventTypeCode ordinal in its
		 * low nibble; bytes 1 to 8 hold four big-endian 16-bit counters. Each ++pos reads a low
		 * byte and the next pos += 1 moves to the following pair, so bytes 0x01 0x2C give 300.
		 */
		public VGX1Cap(int pos, byte[] data) {
			accumulatorRule = (byte) ((data[pos] & 0xF0) >>> 4);
			EventTypeCode[] values = EventTypeCode.values();
			lastFarePaidTxnType = values[data[pos] & 0b00001111];
			pos += 1;
			uncappedAccumulator = ((data[pos] & 0xFF) << 8) | (data[++pos] & 0xFF);
			pos += 1;
			dayCapAccumulator = ((data[pos] & 0xFF) << 8) | (data[++pos] & 0xFF);
			pos += 1;
			multiDayCapAccumulator = ((data[pos] & 0xFF) << 8) | (data[++pos] & 0xFF);
			pos += 1;
			dayCount = ((data[pos] & 0xFF) << 8) | (data[++pos] & 0xFF);
		}

		@Override
		public String toString() {
			return "VGX1Cap [accumulatorRule=" + accumulatorRule + ", lastFarePaidTxnType=" + lastFarePaidTxnType + ", uncappedAccumulator="
					+ uncappedAccumulator + ", dayCapAccumulator=" + dayCapAccumulator + ", multiDayCapAccumulator=" + multiDayCapAccumulator
					+ ", dayCount=" + dayCount + "]";
		}

	}

	private static final long serialVersionUID = 1L;
	public final int capStrategyCode;
	public final VGX1Cap[] caps = new VGX1Cap[4];
	public final LOC1 location;

	public VGX1(int pos, byte[] data) {
		// The superclass reads the header and leaves extensionLength as its size, 2 or 3 bytes, so
		// pos must skip it before the body is read.
		super(pos, data);
		int start = pos;
		pos += extensionLength;
		capStrategyCode = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
		pos += 2;
		for (int i = 0; i < 4; i++) {
			caps[i] = new VGX1Cap(pos, data);
			/* 72 bits == 9 bytes long*/
			pos += 9;
		}
		location = new LOC1(pos, data);
		pos += location.getFullLoc1().length;
		// extensionLength now holds the header, body and variable-length location together, so the
		// caller can step past the whole extension.
		extensionLength = pos - start;
	}

	@Override
	public String toString() {
		return "VGX1 [" + super.toString() + ", capStrategyCode=" + capStrategyCode + ", caps=" + Arrays.toString(caps) + ", location=" + location + "]";
	}

}
