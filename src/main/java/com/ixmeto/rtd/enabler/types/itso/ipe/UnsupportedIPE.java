package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;

import java.util.Iterator;
import java.util.List;

/**
 * A class to represent an unsupported type of IPE (for which we have no parser).
 *
 */
public class UnsupportedIPE extends IPE {
    private static final long serialVersionUID = 1L;

    public final List<byte[]> sectors;

    /**
	 * Create an unknown ITSO Type IPE with raw data from an ITSO card
	 *
	 * @param dirEntry the IPE Directory Entry data
	 * @param ipe the data of this IPE
	 */
    public UnsupportedIPE(IPEDirEntry dirEntry, List<byte[]> ipe) {
        // The header is parsed from the first sector only. The header length counts 4-byte words,
        // so shifting left by 2 gives the byte count joined from the 16-byte sectors.
        super(dirEntry, ipe.get(0), 0);
        // The caller's list is kept as given and later printed sector by sector.
        this.sectors = ipe;
        byte[] rawData = ByteUtils.concatChunks(super.getHeader().getLength() << 2, 16, ipe);
        this.instanceId = new IPEInstanceID(0, rawData);
        this.seal = new byte[8];
        // The seal is read from bytes 8 to 15 of the joined data, right after the instance ID at
        // offset 0.
        System.arraycopy(rawData, 8, this.seal, 0, 8);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Unsupported Type ").append(getIpeDirEntry().getType());
        sb.append(" IPE [dirEntry=").append(getDirEntry());
        sb.append(", sectors=[");
        for (Iterator<byte[]> i = this.sectors.iterator(); i.hasNext(); ) {
            sb.append(ByteUtils.toHex(i.next())).append(",");
        }
        // drop the trailing separator
        sb.setLength(sb.length() - 1);
        return sb.append("]]").toString();
    }
}
