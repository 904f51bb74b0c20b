/*
 * Decodes a value record holding a count of remaining passes, six flag bits and two expiry dates
 * from the five bytes after the common header that ValueRecord reads. Fields straddle byte
 * boundaries, so the constructor walks them with post-increment and masks, and adds each 14-bit
 * day count to a fresh base calendar.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.util.Calendar;

public class VRType22 extends ValueRecord
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  public byte remainingPasses = 0;
  public byte flags = 0;
  public Calendar storedPassesExpiryDate = CalendarUtils.newEpochCalendar();
  public Calendar currentPassExpiryDate = CalendarUtils.newEpochCalendar();

  public VRType22(int offset, byte[] buffer)
  {
    super(offset, buffer);

    // type specific data follows the 10-byte common value record header
    int workingOffset = offset + 8 + 2;

    // The first byte's top six bits give 0 to 63 passes; 0x15 gives 5.
    this.remainingPasses = ((byte)((buffer[workingOffset] & 0xFC) >>> 2));
    // The first byte's low two bits become flag bits 5-4 and the second byte's high nibble becomes
    // bits 3-0, so 0x15 then 0x30 give 0x13.
    this.flags = ((byte)((buffer[(workingOffset++)] & 0x3) << 4 | (buffer[workingOffset] & 0xF0) >>> 4));

    // expiry dates are day counts added to the base calendar
    int tempDateValue = ((buffer[(workingOffset++)] & 0xF) << 10 | (buffer[(workingOffset++)] & 0xFF) << 2 | (buffer[workingOffset] & 0xC0) >>> 6);

    // Field 5 is Calendar.DAY_OF_MONTH, so months and years roll over; the field initializer has
    // already set the base before this body runs.
    this.storedPassesExpiryDate.add(5, tempDateValue);

    tempDateValue = ((buffer[(workingOffset++)] & 0x3F) << 8 | buffer[workingOffset] & 0xFF);

    this.currentPassExpiryDate.add(5, tempDateValue);
  }

  public Calendar getCurrentPassExpiryDate()
  {
        return this.currentPassExpiryDate; }

  public byte getRemainingPasses() {
        return this.remainingPasses; }

  public boolean isAutoRenewEnabled()
  {
    return ByteUtils.isBitSet(this.flags, 0);
  }

  public boolean isStoredPassesEnabled() {
    return ByteUtils.isBitSet(this.flags, 1);
  }

  @Override
  public String toString() {
    return "VRType22 [RemainingPasses=" + this.remainingPasses + ", isAutoRenewEnabled=" + isAutoRenewEnabled() + ", isStoredPassesEnabled=" + isStoredPassesEnabled() + ", StoredPassesExpiryDate=" + CalendarUtils.formatDateTime(this.storedPassesExpiryDate) + ", CurrentPassExpiryDate=" + CalendarUtils.formatDateTime(this.currentPassExpiryDate) + super.toString() + "]";
  }
}
