/*
 * Decodes a value record holding a ride count, a transfer count and a flags byte, taken as three
 * consecutive bytes after the common header that ValueRecord reads.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;

public class VRType23 extends ValueRecord
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public final short remainingRides;
  public final short transfers;
  public final short flags;

  public VRType23(int offset, byte[] buffer)
  {
    super(offset, buffer);

    // type specific data follows the 10-byte common value record header
    int workingOffset = offset + 8 + 2;

    // Bytes at offset+10, +11 and +12 are each read whole, so no field shares bits with another.
    this.remainingRides = ByteUtils.toUnsignedShort(buffer[(workingOffset++)]);
    this.transfers = ByteUtils.toUnsignedShort(buffer[(workingOffset++)]);
    this.flags = ByteUtils.toUnsignedShort(buffer[workingOffset]);
  }

  /**
   * Tests bit 0 of the flags byte, and isUsed tests bit 1, both as ByteUtils.isBitSet numbers
   * bits.
   */
  public boolean isAutoRenewEnabled()
  {
    return ByteUtils.isBitSet(this.flags, 0);
  }

  public boolean isUsed() {
    return ByteUtils.isBitSet(this.flags, 1);
  }

  @Override
  public String toString() {
    return "VRType23 [RemainingRides=" + this.remainingRides + ", Transfers=" + this.transfers + ", isAutoRenewEnabled=" + isAutoRenewEnabled() + ", isUsed=" + isUsed() + super.toString() + "]";
  }
}
