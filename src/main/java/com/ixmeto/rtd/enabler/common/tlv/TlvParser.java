/*
 * Contract for turning a byte array, read from an offset, into tag-length-value entries.
 */
package com.ixmeto.rtd.enabler.common.tlv;

import java.util.List;

public interface TlvParser {
    List<TlvEntry> parse(byte[] data, int offset);
}
