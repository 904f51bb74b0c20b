package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.common.tlv.TlvEntry;
import com.ixmeto.rtd.enabler.common.tlv.TlvParser;

import java.util.List;

/**
 * One parsed TLV entry holding its tag byte, raw value and the parser used to expand children.
 */
public class TagData implements TlvEntry {
    public final byte[] data;
    public final TlvParser source;
    public final byte tag;

    public TagData(TlvParser source, byte tag, byte[] data) {
        this.source = source;
        this.tag = tag;
        this.data = data;
    }

    @Override
    public byte getTag() {
        return this.tag;
    }

    @Override
    public List<TlvEntry> getChildren() {
        // Children are parsed anew from the value bytes on every call, starting at offset 0.
        return this.source.parse(this.data, 0);
    }

    @Override
    public byte[] getValue() {
        return this.data;
    }

    // Returns the single value byte; the value must be exactly one byte long.
    @Override
    public byte getLength() {
        setOffset(1);
        return this.data[0];
    }

    // Throws if the value is not exactly the given number of bytes long.
    @Override
    public void setOffset(int offset) {
        // For example, a two-byte value with offset 1 throws, naming both lengths.
        if (this.data.length != offset) {
            throw new IllegalArgumentException(new StringBuilder().append("Expected tag to be length ")
                    .append(offset).append(" but was ").append(this.data.length).toString());
        }
    }
}
