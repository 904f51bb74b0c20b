/*
 * Decodes the 10-byte header common to every value record type: transaction type and sequence
 * number, a timestamp, an ISAM ID and an action sequence number. Subclasses call this constructor
 * first and read their own data from offset+10.
 */
package com.ixmeto.rtd.enabler.types.itso.vrdg;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;

import java.io.Serializable;
import java.util.Calendar;

public abstract class ValueRecord
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public Calendar dateTime;
  public short txnSeqNum;
  public ITSOCodeResolver.EventTypeCode txnType;
  public String isamId;
  public short actionSeqNum;

  public ValueRecord(int offset, byte[] buffer)
  {
    this.txnSeqNum = 0;

    this.isamId = null;

    this.actionSeqNum = 0;

    // The high nibble indexes the enum by declaration order, so reordering EventTypeCode changes
    // decoding, and a nibble past its last constant throws ArrayIndexOutOfBoundsException.
    this.txnType = ITSOCodeResolver.EventTypeCode.values()[(buffer[(offset + 0)] & 0xF0) >>> 4];

    // A 12-bit value from the first byte's low nibble and the whole second byte; 0x3A then 0x05
    // gives 0xA05, which is 2565.
    this.txnSeqNum = (short)((buffer[(offset + 0)] & 0xF) << 8 | buffer[(offset + 1)] & 0xFF);

    this.dateTime = CalendarUtils.decodeTimestamp(buffer, offset + 2);

    this.isamId = ByteUtils.toHexRange(buffer, offset + 5, 4);

    this.actionSeqNum = ByteUtils.toUnsignedShort(buffer[(offset + 9)]);
  }

  public short getTxnSeqNum() {
        return txnSeqNum; }

  public Calendar getDateTime()
  {
        return dateTime; }

  @Override
  public String toString() {
    // Begins with a comma so each subclass can append it after its own fields.
    return ", TxnType=" + this.txnType + ", TxnSeqNum=" + this.txnSeqNum + ", DTS=" + CalendarUtils.formatDateTime(this.dateTime) + ", ISAM ID=0x" + this.isamId + ", ActionSeqNum=" + this.actionSeqNum;
  }
}
