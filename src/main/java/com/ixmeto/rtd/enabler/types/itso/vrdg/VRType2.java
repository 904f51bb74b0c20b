/*
 * Decodes a type-2 value record: after the ten bytes the superclass handles, five more bytes give
 * a signed 16-bit value, currency and journey-leg nibbles, a 13-bit cumulative fare and three flag
 * bits.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.text.NumberFormat;

public class VRType2 extends ValueRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	public int value = 0;
	public byte valCurrencyCode = 0;
	public byte journeyLegCount = 0;
	public short cumulativeFare = 0;
	public byte flags = 0;
	public VRType2(int pos, byte[] data) {
		super(pos, data);
		pos += 10;

		// The high byte is not masked and is sign-extended, so bytes 0xFF 0x38 give -200.
		value = (data[pos++]<<8) | (data[pos++] & 0xFF);
		valCurrencyCode = (byte)(( data[pos] & 0b11110000) >>> 4);
		journeyLegCount = (byte)(( data[pos++] & 0b00001111));

		// All eight bits of byte 13 are shifted left by 5 and joined with the top five bits of
		// byte 14, so bytes 0x01 0x28 give 32 + 5 = 37. The low three bits of byte 14 are the
		// flags.
		cumulativeFare = (short)(((data[pos] & 0xFF) << 5) | ((data[pos + 1] & 0xFF) >>> 3));
		flags = (byte)(( data[pos + 1] & 0b00000111));
	}
	/**
	 * Flag bit 0 is auto top-up, bit 1 priority IPE and bit 2 internal top-up, as
	 * ByteUtils.isBitSet numbers them.
	 */
	public boolean isAutoTopUpEnabled(){
		return ByteUtils.isBitSet(this.flags, 0);
	}
	public boolean isInternalTopUpEnabled(){
		return ByteUtils.isBitSet(this.flags, 2);
	}
	public boolean isPriorityIPE(){
		return ByteUtils.isBitSet(this.flags, 1);
	}
	@Override
	public String toString() {
		return "VRType2 [value=" + NumberFormat.getCurrencyInstance().format((double)value / 100) + ", valCurrencyCode=" + valCurrencyCode + ", journeyLegCount=" + journeyLegCount
				+ ", cumulativeFare=" + cumulativeFare + ", isAutoTopUpEnabled=" + isAutoTopUpEnabled() + ", isPriorityIPE=" + isPriorityIPE() + ", isInternalTopUpEnabled="
				+ isInternalTopUpEnabled() + super.toString() + "]";
	}
}
