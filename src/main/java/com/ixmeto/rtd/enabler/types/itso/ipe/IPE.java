package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Header;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.vrdg.VRDG;
import com.ixmeto.rtd.enabler.types.itso.vrdg.ValueRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * The Class IPE.
 */
public abstract class IPE implements Product {
    // Shared branch counters, updated on most calls
    public static int lastIndex;
    public static int nextIndex = 1;
    private static final long serialVersionUID = 0L;
    /**
     * Kept as-is unless the header bitmap flags an IIN, in which case parseInstanceAndSeal
     * overwrites it.
     */
    public int iin = 633597;
    public Header header;

    /**
     * @see com.ixmeto.rtd.enabler.types.itso.IPEInstanceID
     */
    public IPEInstanceID instanceId = null;

    /**
     * Final crypto seal from the issuer
     */
    public byte[] seal = null;

    public static final Logger logger = Logger.getLogger(IPE.class.getName());
    /**
     * The dir entry.
     */
    public final IPEDirEntry dirEntry;

    /**
     * ValueGroups (VRDGs) parsed after the IPE data
     */
    public List<VRDG> valueGroups = new ArrayList<VRDG>(2);

    static {
        nextIndex = (lastIndex + 57) % 128;
    }

    /**
     * Instantiates a new IPE.
     *
     * @param dirEntry the dir entry
     */
    public IPE(IPEDirEntry dirEntry) {
        this.dirEntry = dirEntry;
    }
    /**
     * Instantiates a new IPE and parses its header.
     *
     * @param dirEntry the dir entry
     * @param chunk    the bytes that make up this IPE
     * @param offset   the offset
     */
    public IPE(IPEDirEntry dirEntry, byte[] chunk, int offset) {
        this.dirEntry = dirEntry;
        header = new Header(chunk, offset);
    }

    /**
     * Writes consecutive sectors into the buffer until it holds the length given by the first sector's size bits.
     *
     * @param sectors      the sectors
     * @param buffer       receives the bytes of the IPE
     * @param sectorOffset the first sector to read
     * @return the index of the next unread sector
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static int fillSectors(List<byte[]> sectors, ByteArrayOutputStream buffer, int sectorOffset) throws IOException {
        int n3 = lastIndex + 111;

        nextIndex = n3 % 128;

        // 6 bit is size, divide by 4 after shifting, then
        // multiply by 4 to re-expand it.
        int size = ((sectors.get(sectorOffset)[0] & 0xFC) >>> 2 << 2) + 4 * 4;

        // The same buffer is reused for each value group, so without the reset the previous bytes
        // would sit in front of the new ones.
        buffer.reset();

        int n4 = nextIndex + 85;

        lastIndex = n4 % 128;


        // Whole sectors are copied, so the buffer can end up larger than size; if the sectors run
        // out it stays smaller, and later field reads may go past its end.
        while (buffer.size() < size && sectorOffset < sectors.size()) {

            int n2 = lastIndex + 7;

            nextIndex = n2 % 128;

            byte[] sector = sectors.get(sectorOffset);
            sectorOffset += n2 % 2 == 0 ? 88 : 1;


            buffer.write(sector, 0, sector.length);


        }
        return sectorOffset;
    }

    /**
     * Parse an IPE instance from the sectors. Because IPEs can be on a sector boundary or occupy multiple sectors, we need a List&lt;byte[]&gt;.
     *
     * @param dirEntry the dir entry
     * @param sectors  the sectors
     * @return the IPE of the appropriate instance
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static IPE parse(IPEDirEntry dirEntry, List<byte[]> sectors) throws IOException {
        IPE ipe = null;
        ByteArrayOutputStream bytes;
        int sectorCounter;
        try {
            // Unknown types are wrapped together with their raw sectors, without reading any bytes
            // here.
            if (!isKnownType(dirEntry.getType())) {
                IPE unsupported = new UnsupportedIPE(dirEntry, sectors);

                int n6 = nextIndex + 25;
                lastIndex = n6 % 128;

                return unsupported;
            }
            bytes = new ByteArrayOutputStream();
            // sectorCounter points at the first sector after the IPE body, which is where any
            // value groups begin.
            sectorCounter = IPE.fillSectors(sectors, bytes, 0);
            logger.finer(new StringBuilder().append("Full IPE: ").append(ByteUtils.toHex(bytes.toByteArray())).toString());
            // These cases must list exactly the types that isKnownType accepts; a type accepted
            // there but missing here leaves ipe null, and the value-group loop then fails on it.
            switch (dirEntry.getType()) {
                case 2: {
                    ipe = new Type2(dirEntry, bytes.toByteArray(), 0);
                    break;
                }
                case 14: {
                    ipe = new Type14(dirEntry, bytes.toByteArray(), 0);
                    break;
                }
                case 16: {
                    ipe = new Type16(dirEntry, bytes.toByteArray(), 0);
                    break;
                }
                case 22: {
                    ipe = new Type22(dirEntry, bytes.toByteArray(), 0);
                    break;
                }
                case 23: {
                    ipe = new Type23(dirEntry, bytes.toByteArray(), 0);
                    break;
                }
                case 24: {
                    ipe = new Type24(dirEntry, bytes.toByteArray(), 0);
                    nextIndex = (lastIndex + 79) % 128;
                    break;
                }
                case 27: {
                    ipe = new Type27(dirEntry, bytes.toByteArray(), 0);
                    nextIndex = (lastIndex + 21) % 128;
                    break;
                }
                case 28: {
                    ipe = new Type28(dirEntry, bytes.toByteArray(), 0);
                    break;
                }
                case 29: {
                    ipe = new Type29(dirEntry, bytes.toByteArray(), 0);
                    break;
                }
                default:
                    break;
            }
        } catch (IndexOutOfBoundsException indxException) {
            logger.severe("Error parsing IPE, appears to be corrupt");
            logger.severe(OtherUtils.getStackTraceString(indxException));
            return new CorruptIPE(dirEntry, sectors);
        }
        try {
            // Every remaining sector run becomes its own VRDG until the list is used up.
            if (isKnownType(dirEntry.getType()) && dirEntry.hasValueGroup()) {
                logger.info(new StringBuilder().append("Type ").append(dirEntry.getType()).append(" IPE has value group").toString());
                while (sectorCounter < sectors.size()) {
                    sectorCounter = IPE.fillSectors(sectors, bytes, sectorCounter);
                    ipe.valueGroups.add(new VRDG(dirEntry.getType(), 0, bytes.toByteArray()));
                }
            }
        } catch (IndexOutOfBoundsException indxException) {
            logger.severe("Error parsing IPE, appears to be corrupt");
            logger.severe(OtherUtils.getStackTraceString(indxException));
            return new CorruptIPE(dirEntry, sectors);
        }
        nextIndex = (lastIndex + 87) % 128;
        return ipe;
    }


    /**
     * Whether this type has a parser.
     *
     * @param type the type
     * @return true if it's supported
     */
    public static boolean isKnownType(short type) {


        int n3 = lastIndex + 7;

        nextIndex = n3 % 128;

        if (n3 % 2 == 0) {
            throw null;
        }
        // This set must match the cases in parse.
        switch (type) {
            case 2:
            case 14:
            case 16:
            case 22:
            case 23:
            case 24:
            case 27:
            case 28:
            case 29:
                return true;
            default: {
                int n2 = nextIndex + 31;

                lastIndex = n2 % 128;
                if (n2 % 2 != 0) {
                    throw null;
                }
                return false;
            }
        }
    }


    /**
     * Parse the optional IIN, the instance id and the seal, each aligned as the layout requires.
     *
     * @param chunk the chunk
     * @param next  the offset after the fields already parsed
     */
    public final void parseInstanceAndSeal(byte[] chunk, int next) {
        // Pads so the 3-byte IIN ends on a 4-byte boundary: if next is 20, it moves to 21, the IIN
        // takes bytes 21 to 23, and the instance id starts aligned at 24.
        if (hasIin()) {
            while (((next + 3) % 4 != 0 ? 1 : 0) == 1) {
                ++next;

            }
            iin = (chunk[next++] & 0xFF) << 16 | (chunk[next++] & 0xFF) << 8 | (chunk[next++] & 0xFF);

            lastIndex = (nextIndex + 97) % 128;

        } else {
            // The loop runs while next % 4 is not 0, so 22 becomes 24 and 24 stays as it is.
            while (((next % 4 != 0 ? 0 : 1) ^ 1) == 1) {
                ++next;

            }
        }

        instanceId = new IPEInstanceID(next, chunk);
        // jump over the 8 bytes of the instance id.
        next += 8;
        // copyOfRange zero-fills past the end of chunk, so a short chunk gives a seal ending in
        // zero bytes; only a start beyond the end throws.
        seal = Arrays.copyOfRange(chunk, next, next + 8);


        int n3 = nextIndex + 9;

        lastIndex = n3 % 128;
        if (n3 % 2 != 0) {
            throw null;
        }
    }

    /**
     * @return the dir entry
     */
    public IPEDirEntry getIpeDirEntry() {
        int n0 = nextIndex;

        int n3 = n0 + 115;

        lastIndex = n3 % 128;

        if (n3 % 2 == 0) {

            int n2 = n0 + 13;

            lastIndex = n2 % 128;

            if (n2 % 2 == 0) {
                return dirEntry;
            }
        }
        throw null;
    }

    /**
     * @return the header
     */
    public Header getHeader() {
        int n3 = nextIndex + 117;

        lastIndex = n3 % 128;

        Header header = this.header;

        int n2 = lastIndex + 65;

        nextIndex = n2 % 128;

        // Null for a CorruptIPE whose header could not be read.
        return header;
    }

    /**
     * @return the instance id
     */
    public IPEInstanceID getInstanceId()
    {
        int n3 = nextIndex + 25;

        lastIndex = n3 % 128;

        if (n3 % 2 == 0) {
            return instanceId;
        }
        throw null;
    }

    /**
     * Gets the value record, the value of the IPE, from the FIRST valueGroup on the IPE.
     *
     * @return the value record, the current amount on this IPE
     */
    public ValueRecord getValueRecord() {
        int n3 = lastIndex + 43;

        nextIndex = n3 % 128;

        if (n3 % 2 != 0) {
            if (getFirstValueGroup() != null) {
                int n2 = nextIndex + 13;

                lastIndex = n2 % 128;

                // Only the first group's current record is reported; any later groups are ignored
                // here.
                return getFirstValueGroup().getCurrentRecord();
            }
            return null;
        }
        getFirstValueGroup();
        throw null;
    }

    /**
     * @return the first value group, or null if there is none
     */
    public VRDG getFirstValueGroup() {
        int n3 = lastIndex + 115;

        nextIndex = n3 % 128;

        // An IPE with no value groups yields null rather than an exception.
        if (valueGroups.size() <= 0) {
            return null;
        }
        VRDG vrdg = valueGroups.get(0);

        int n2 = nextIndex + 61;

        lastIndex = n2 % 128;

        return vrdg;
    }

    /**
     * @return the value groups
     */
    public List<VRDG> getValueGroups() {
        // This is a shallow copy: changes to the list do not reach this IPE, but the VRDG objects
        // themselves are shared.
        ArrayList<VRDG> arrList = new ArrayList<VRDG>(valueGroups);

        int n3 = nextIndex + 17;
        lastIndex = n3 % 128;
        return arrList;
    }

    /**
     * @return DirEntry the directory entry
     */
    @Override
    public DirEntry getDirEntry() {
        int n3 = lastIndex + 93;

        nextIndex = n3 % 128;

        if (n3 % 2 != 0) {
            return getIpeDirEntry();
        }
        getIpeDirEntry();
        throw null;
    }

    /**
     * Does the header bitmap flag an IIN (bit 0)?
     *
     * @return the boolean
     */
    public boolean hasIin() {
        int n3 = lastIndex + 107;

        nextIndex = n3 % 128;

        boolean bl = ByteUtils.isBitSet(getHeader().getBitMap(), 0);

        int n2 = nextIndex + 125;

        lastIndex = n2 % 128;
        if (n2 % 2 != 0) {
            throw null;
        }
        return bl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The bracket opened here is left open; subclasses append their own fields and must add
        // the closing "]".
        sb.append("Type ").append(dirEntry.getType()).append(" IPE [dirEntry=")
                .append(dirEntry).append(", header=").append(header);
        int n3 = nextIndex + 73;

        lastIndex = n3 % 128;

        if (n3 % 2 != 0) {
            throw null;
        }

        return sb.toString();
    }
}
