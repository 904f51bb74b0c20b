/*
 * Decodes a type-2 value group extension: after the inherited header come a 2-byte cap strategy
 * code, four 11-byte cap blocks, then four location and timestamp pairs. Each pair's size depends
 * on its LOC1 length, so offsets are built up as parsing goes, and extensionLength ends as the
 * total bytes read from the start offset. toString renders the amounts and timestamps in readable
 * form.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver.EventTypeCode;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;

public class VGX2 extends VGX implements Serializable {
	public static class VGX2Cap implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte accumulatorRule = 0;
		public int lastFarePaid = 0;
		public int uncappedAccumulator = 0;
		public int dayCapAccumulator = 0;
		public int multiDayCapAccumulator = 0;
		public int dayCount = 0;
		public EventTypeCode lastFarePaidTxnType;

		/**
		 * Same layout as the 9-byte cap plus a 16-bit last fare that spans three bytes: the low
		 * nibble of byte 0, all of byte 1 and the high nibble of byte 2. For bytes 0x?1 0x23 0x4?
		 * the fare is 0x1234, which is 4660. pos then rests on byte 2, whose low nibble gives the
		 * transaction type, and the four counters follow in bytes 3 to 10.
		 */
		public VGX2Cap(int pos, byte[] data) {
			accumulatorRule = (byte) ((data[pos] & 0xF0) >>> 4);
			lastFarePaid = ((data[pos] & 0b00001111) << 12) | ((data[++pos] & 0xFF) << 4) | ((data[++pos] & 0xF0) >>> 4);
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
			// The fare is treated as hundredths and formatted as currency for the default locale,
			// so 4660 is shown as 46.60.
			return "VGX2Cap [accumulatorRule=" + accumulatorRule + ", lastFarePaid=" + NumberFormat.getCurrencyInstance().format((double) lastFarePaid / 100) + ", lastFarePaidTxnType=" + lastFarePaidTxnType
					+ ", uncappedAccumulator=" + uncappedAccumulator + ", dayCapAccumulator=" + dayCapAccumulator + ", multiDayCapAccumulator=" + multiDayCapAccumulator + ", dayCount=" + dayCount + "]";
		}
	}

	private static final long serialVersionUID = 1L;
	public final int capStrategyCode;
	public final VGX2Cap[] caps = new VGX2Cap[4];
	public final LOC1[] locations = new LOC1[4];
	public final Calendar[] timeStamps = new Calendar[4];

	/**
	 * The header size is added to pos first, as in VGX1. Four caps of 11 bytes follow, so the
	 * location area starts 2 + 44 bytes after the header.
	 */
	public VGX2(int pos, byte[] data) {
		super(pos, data);
		int start = pos;
		pos += extensionLength;
		capStrategyCode = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
		pos += 2;
		for (int i = 0; i < 4; i++) {
			caps[i] = new VGX2Cap(pos, data);
			/* 88 bits == 11 bytes long*/
			pos += 11;
		}
		for (int i = 0; i < 4; i++) {
			locations[i] = new LOC1(pos, data);
			// Each timestamp takes 3 bytes directly after its location, which is why pos advances
			// by the LOC1 length plus 3.
			timeStamps[i] = CalendarUtils.decodeTimestamp(data, pos + locations[i].getFullLoc1().length);
			pos += locations[i].getFullLoc1().length + 3;
		}
		extensionLength = pos - start;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VGX2 [");
		builder.append(super.toString());
		builder.append(", capStrategyCode=");
		builder.append(capStrategyCode);
		builder.append(", caps=");
		builder.append(Arrays.toString(caps));
		builder.append(", locations=");
		builder.append(Arrays.toString(locations));
		builder.append(", timeStamps=[");
		// The first three timestamps are each followed by a separator and the last is added on its
		// own, so the list has no trailing comma.
		for (int i = 0; i < 3; i++) {
			builder.append(CalendarUtils.formatDateTime(timeStamps[i]));
			builder.append(", ");
		}
		builder.append(CalendarUtils.formatDateTime(timeStamps[3]));
		builder.append("]");
		return builder.toString();
	}

}
