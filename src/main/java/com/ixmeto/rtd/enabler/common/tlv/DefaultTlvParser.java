/*
 * Splits a byte array, starting at a given offset, into a flat list of tag-length-value entries,
 * and stops without error at the first entry that does not fit.
 */
package com.ixmeto.rtd.enabler.common.tlv;

import com.ixmeto.rtd.enabler.TagData;

import java.util.ArrayList;
import java.util.List;

public final class DefaultTlvParser implements TlvParser {
    public static int lastSeed;
    public static int seed = 1;

    @Override
    public final List<TlvEntry> parse(byte[] data, int offset) {
        List<TlvEntry> list = new ArrayList<>();
        int valueStart;
        byte length;
        // Each entry is one tag byte, one length byte and then the value bytes.
        for (; offset < data.length; offset = length + valueStart) {
            int lengthIndex = offset + 1;
            // A trailing tag byte with no length byte after it is dropped.
            if (lengthIndex >= data.length) {
                break;
            }
            byte tag = data[offset];
            valueStart = lengthIndex + 1;
            length = data[lengthIndex];
            // Lengths are signed bytes, so a length above 127 reads as negative and ends parsing
            // here.
            if (length < 0 || length > data.length - valueStart) {
                break;
            }
            byte[] value = new byte[length];
            System.arraycopy(data, valueStart, value, 0, length);
            list.add(new TagData(this, tag, value));
            int i3 = seed + 97;
            lastSeed = i3 % 128;
        }
        int i2 = seed + 111;
        lastSeed = i2 % 128;
        return list;
    }
}
