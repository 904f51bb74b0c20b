/*
 * Decodes a type-3 value group extension holding validation data and seat reservations. After the
 * inherited header come a 3-byte last-validation timestamp, a LOC1 location and an 8-character
 * booking reference, then a run of variable-length Reservation entries. The number of entries is
 * not in this data; the caller passes it in, and each Reservation reports its own size so the next
 * one can be found.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver.BerthPosition;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver.SeatPositionCode;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class VGX3 extends VGX implements Serializable {
	public static class Reservation implements Serializable {
		private static final long serialVersionUID = 1L;
		public final Calendar dtsLegDeparture;
		public final String legServiceID;
		public final LOC1 legOrigin;
		public final LOC1 legDestination;
		public final String coach;
		public final String seatNum;
		public final String accomAttribute;
		public final SeatPositionCode seatDirection;
		public final BerthPosition berthPosition;
		public final byte reservationType;
		public final boolean cabinShared;
		public final int size;

		/**
		 * Layout: a 3-byte timestamp, a 6-character service ID, origin and destination LOC1s,
		 * 2-character coach, 3-character seat and 4-character attribute text, one packed byte,
		 * then a byte carrying the cabin flag. The text fields use the platform default charset
		 * and are not trimmed.
		 */
		public Reservation(int pos, byte[] data) {
			int start = pos;
			dtsLegDeparture = CalendarUtils.decodeTimestamp(data, pos);
			pos += 3;
			legServiceID = new String(data, pos, 6);
			pos += 6;
			legOrigin = new LOC1(pos, data);
			pos += legOrigin.getFullLoc1().length;
			legDestination = new LOC1(pos, data);
			pos += legDestination.getFullLoc1().length;
			coach = new String(data, pos, 2);
			pos += 2;
			seatNum = new String(data, pos, 3);
			pos += 3;
			accomAttribute = new String(data, pos, 4);
			pos += 4;
			// The packed byte holds seat direction in bits 7-6, berth position in bits 5-4 and
			// reservation type in bits 3-0, for example 0b10_01_0011 gives ordinals 2 and 1 and
			// type 3.
			seatDirection = SeatPositionCode.values()[((data[pos] & 0b11000000) >>> 6)];
			berthPosition = BerthPosition.values()[((data[pos] & 0b00110000) >>> 4)];
			reservationType = (byte) (data[pos++] & 0b00001111);
			cabinShared = ByteUtils.isBitSet(data[pos], 7);
			// pos still points at the cabin-flag byte, which has been read but not passed, so one
			// is added; the size is 20 bytes plus the two LOC1 lengths.
			size = (pos - start) + 1;
		}

		@Override
		public String toString() {
			return "Reservation [dtsLegDeparture=" + CalendarUtils.formatDateTime(dtsLegDeparture) + ", legServiceID=" + legServiceID + ", legOrigin=" + legOrigin
					+ ", legDestination=" + legDestination + ", coach=" + coach + ", seatNum=" + seatNum + ", accomAttribute=" + accomAttribute
					+ ", seatDirection=" + seatDirection + ", berthPosition=" + berthPosition + ", reservationType=" + reservationType + ", cabinShared=" + cabinShared
					+ "]";
		}
	}

	private static final long serialVersionUID = 1L;
	public Calendar dtsLastValidation;
	public LOC1 locLastValidation = null;
	public String bookingRef;
	public Reservation[] reservations = null;

	/**
	 * numberOfReservations comes from the caller; VRDG takes it from the current VRType24 record.
	 * With zero, the reservations array is empty and parsing stops after the booking reference.
	 */
	public VGX3(int numberOfReservations, int pos, byte[] data) {
		super(pos, data);
		int start = pos;
		pos += extensionLength;
		dtsLastValidation = CalendarUtils.decodeTimestamp(data, pos);
		pos += 3;
		locLastValidation = new LOC1(pos, data);
		pos += locLastValidation.getFullLoc1().length;
		// Only the booking reference is trimmed, so any space padding in its 8 bytes is removed.
		bookingRef = new String(data, pos, 8).trim();
		pos += 8;
		List<Reservation> reservs = new ArrayList<Reservation>();
		for (int i = 0; i < numberOfReservations; i++) {
			Reservation reservation = new Reservation(pos, data);
			reservs.add(reservation);
			pos += reservation.size;
		}
		reservations = reservs.toArray(reservations = new Reservation[reservs.size()]);
		extensionLength = pos - start;
	}

	@Override
	public String toString() {
		return "VGX3 [" + super.toString() + "dtsLastValidation=" + CalendarUtils.formatDateTime(dtsLastValidation) + ", locLastValidation=" + locLastValidation
				+ ", bookingRef=" + bookingRef + ", reservations=" + Arrays.toString(reservations) + "]";
	}

}
