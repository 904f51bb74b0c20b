/*
 * Describes one tag-length-value item: its tag, length, value bytes, child items and a settable
 * offset.
 */
package com.ixmeto.rtd.enabler.common.tlv;

import java.util.List;

public interface TlvEntry {
    List<TlvEntry> getChildren();

    byte getLength();

    byte getTag();

    byte[] getValue();

    void setOffset(int offset);
}
