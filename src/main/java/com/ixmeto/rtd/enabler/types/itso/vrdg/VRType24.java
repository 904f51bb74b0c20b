/*
 * Decodes a value record with journey and transfer counts, a part-used flag and a reservation
 * count from three bytes after the common header that ValueRecord reads.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;

public class VRType24 extends ValueRecord
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public short journeysRemaining = 0;
  public short transfersRemaining = 0;
  public boolean journeyPartUsed = false;
  public byte numReservations = 0;

  public VRType24(int offset, byte[] buffer)
  {
    super(offset, buffer);

    // type specific data follows the 10-byte common value record header
    int workingOffset = offset + 8 + 2;

    this.journeysRemaining = ByteUtils.toUnsignedShort(buffer[(workingOffset++)]);

    // An 11-bit count made of the whole second byte shifted left 3 plus the third byte's top three
    // bits; 0x02 then 0xA5 gives 16 + 5 = 21.
    this.transfersRemaining = (short)((buffer[(workingOffset++)] & 0xFF) << 3 | (buffer[workingOffset] & 0xE0) >>> 5);

    this.journeyPartUsed = ByteUtils.isBitSet(buffer[workingOffset], 4);

    // The third byte is shared: its top three bits went to transfersRemaining, bit test 4 to
    // journeyPartUsed, and the low nibble gives 0 to 15 reservations, 5 for 0xA5.
    this.numReservations = ((byte)(buffer[workingOffset] & 0xF));
  }

  public byte getNumReservations() {
    return this.numReservations;
  }

  @Override
  public String toString() {
    return "VRType24 [journeysRemaining=" + this.journeysRemaining + ", transfersRemaining=" + this.transfersRemaining + ", journeyPartUsed=" + this.journeyPartUsed + ", numReservations=" + this.numReservations + super.toString() + "]";
  }
}
