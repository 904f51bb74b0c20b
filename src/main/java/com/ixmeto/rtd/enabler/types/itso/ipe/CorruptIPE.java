/*
 * Keeps the raw sectors of an IPE whose parse failed, so they can still be logged and printed. The
 * constructor makes a best-effort attempt to read the header, instance ID and seal, and logs
 * warnings instead of throwing when the bytes run out. getSectorText and toString render the
 * stored sectors as hex.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.itso.Header;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;

import java.util.List;
import java.util.logging.Logger;

/**
 * An IPE whose sectors could not be parsed.
 */
public class CorruptIPE extends IPE {
    public static int lastIndex2;
    public static int nextIndex2 = 1;
    private static final long serialVersionUID = 1L;
    /**
     * All the bytes that comprise this IPE, in sequential order
     */
    public final List<byte[]> sectors;

    /**
     * The sectors list is stored before any parsing, so getSectorText can still print it in the
     * failure log.
     */
    public CorruptIPE(IPEDirEntry dirEntry, List<byte[]> sectors) {
        super(dirEntry);
        this.sectors = sectors;
        try {
            // For good measure, parse header and get instanceId
            header = new Header(sectors.get(0), 0);
            // The 16 bytes of instance ID and seal are requested at the header length times four,
            // so a header length of 5 gives offset 20 in the concatenated sectors.
            byte instanceIdAndSeal[] = ByteUtils.concatChunks(getHeader().getLength() << 2, 16, sectors);
            this.instanceId = new IPEInstanceID(0, instanceIdAndSeal);
            // The seal is bytes 8 to 15 of instanceIdAndSeal; a shorter array makes arraycopy throw an
            // IndexOutOfBoundsException subtype, which the catch below handles.
            this.seal = new byte[8];
            System.arraycopy(instanceIdAndSeal, 8, this.seal, 0, 8);
        }
        catch (IndexOutOfBoundsException e) {
            // An empty sectors list also ends up here, because get(0) throws. Fields not reached
            // keep their earlier values: header and instanceId stay null, and seal may already be
            // an 8-byte array.
            Logger.getLogger(CorruptIPE.class.getName()).warning(new StringBuilder().append("Could not parse header and instance ID for corrupt IPE: ").append(getSectorText()).toString());
            Logger.getLogger(CorruptIPE.class.getName()).warning(OtherUtils.getStackTraceString(e));
        }
    }

    public String getSectorText() {

        int n3 = lastIndex2;

        nextIndex2 = ++n3 % 128;
        char c2 = (char)(n3 % 2 == 0 ? '\'' : '\\');
        byte[] arr4by4 = ByteUtils.concatChunksLimited(0, sectors);
        String string = c2 != '\'' ? ByteUtils.toHex(arr4by4) : ByteUtils.toHex(arr4by4);
        return string;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Corrupt Type ").append(getIpeDirEntry().getType()).append(" IPE [dirEntry=");
        sb.append(getIpeDirEntry());
        sb.append(", sectors=[");
        for (byte[] sector : sectors)
        {
            nextIndex2 = (lastIndex2 + 47) % 128;

            sb.append(ByteUtils.toHex(sector));
            sb.append(",");

            nextIndex2 = (lastIndex2 + 123) % 128;
        }
        // Drops the comma after the last sector, so two sectors print as sectors=[hex1,hex2].
        sb.setLength(sb.length() - 1);
        sb.append("]]");

        return sb.toString();
    }
}
