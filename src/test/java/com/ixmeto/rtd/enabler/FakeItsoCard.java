package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A CMD2 card image behind an APDUHelper: SELECT ITSO answers with an FCI holding the shell and a
 * by-path parameter EF, SELECT by path picks a sector, READ BINARY returns it. Ten sectors, seven
 * directory entries; both directory copies in sectors 8 and 9, the newer in 9.
 */
public class FakeItsoCard implements APDUHelper {
    public static final String ISRN = "633597012345678901";
    static final String SHELL = "1801" + "633597012345678901" + "010203" + "2EE0" + "400A0704" + "0000" + "C0C0";
    static final String PARAM_EF = "C30101" + "C7023F00";
    /** Type 22, 52 bytes: issued 2026-01-05, expiry time 23:59, first class, one adult, 256.50 cash, 5148 to 1234. */
    static final String TYPE22 = "2461" + "00" + "002A" + "0601" + "05" + "A592CF80" + "20" + "E8D442" + "0000010000" + "02"
            + "6432" + "1000" + "01025148" + "01021234" + "0000" + "1201020304000007" + "AAAAAAAAAAAAAAAA";
    /** A VRDG with one type 22 value record: 8 passes left, current pass expires 2026-03-01. */
    static final String VRDG22 = "1421" + "E005" + "EA0F6F" + "01020304" + "01" + "200000299B" + "000000"
            + "1201020304000008" + "BBBBBBBBBBBBBBBB";
    /** Type 14 entitlement: personalised male holder 123456, companion allowed, expires 2030-06-30. */
    static final String TYPE14 = "1401" + "00" + "0100" + "13" + "00" + "0001E240" + "2FC9" + "00" + "0000" + "01F4" + "01"
            + "04" + "1201020304000009" + "CCCCCCCCCCCCCCCC";

    /** Type 23 ticket: issued 2026-01-05, validity code 26, one adult and one child, second class, 40.00, 5148 to 1234. */
    static final String TYPE23 = "2461" + "00" + "002A" + "00" + "00" + "2964" + "D59F" + "02" + "010100" + "00" + "0FA0" + "1000"
            + "00000000" + "00" + "0000" + "01025148" + "01021234" + "00" + "1201020304000010" + "FFFFFFFFFFFFFFFF";

    public final Map<Integer, byte[]> sectors = new HashMap<>();
    public final List<String> sent = new ArrayList<>();
    public boolean present = true;
    public String failingSw;
    public int selected = -1;

    public FakeItsoCard() {
        sectors.put(1, sector(TYPE22));
        sectors.put(2, sector(TYPE22));
        sectors.put(3, sector(VRDG22));
        sectors.put(4, sector(TYPE14));
        sectors.put(5, sector("0801000000000000" + "3301020304000001" + "DDDDDDDDDDDDDDDD"));
        // This is the only sector left at ten bytes rather than padded to 64.
        sectors.put(6, ByteUtils.hexToBytes("24610000000000000000"));
        sectors.put(7, sector(TYPE23));
        // Seven 5-byte entries make 35 bytes. The third slot is all zero, and entry(22, 1, 42,
        // 10956) appears twice.
        String entries = entry(22, 1, 42, 10956) + entry(22, 5, 42, 10956) + "0000000000" + entry(14, 0, 7, 12233)
                + entry(9, 0, 7, 12233) + entry(22, 1, 42, 10956) + entry(23, 3, 42, 10596);
        // Sector 8's entry area is 35 zero bytes, the same length as sector 9's.
        sectors.put(8, sector("2C01" + "00".repeat(35) + "93989900" + "03" + "1201020304" + "EEEEEEEEEEEEEEEE"));
        sectors.put(9, sector("2C01" + entries + "93989990" + "04" + "1201020304" + "EEEEEEEEEEEEEEEE"));
    }

    /** A directory entry: TYP, PTYP, OID and expiry day count packed into 40 bits. */
    public static String entry(int typ, int ptyp, int oid, int expiryDays) {
        // The fields are typ in bits 35-39, ptyp in 30-34, oid in 14-29 and expiryDays in 0-13.
        // Nothing is masked, so each value must fit: typ and ptyp below 32, oid below 65536,
        // expiryDays below 16384. Example: entry(14, 0, 7, 12233) gives "700001EFC9".
        long v = (long) typ << 35 | (long) ptyp << 30 | (long) oid << 14 | expiryDays;
        return String.format("%010X", v);
    }

    static byte[] sector(String hex) {
        // Pads with zeros, or truncates, to exactly 64 bytes.
        return Arrays.copyOf(ByteUtils.hexToBytes(hex), 64);
    }

    @Override
    public boolean isPresent() {
        return present;
    }

    @Override
    public void reset() {
    }

    @Override
    public APDUResponse transmit(byte[] apdu) {
        // Logged before the failingSw check, so failing commands still appear in sent.
        sent.add(ByteUtils.toHex(apdu));
        String reply = "";
        // While failingSw is set, every command answers with just those status bytes.
        if (failingSw != null) {
            return new APDUResponse(ByteUtils.hexToBytes(failingSw));
        } else if (apdu[1] == (byte) 0xA4 && apdu[2] == 0x04) {
            reply = "6F25A523C018" + SHELL + "E007" + PARAM_EF;
        } else if (apdu[1] == (byte) 0xA4) {
            // The sector number is the byte before the last. It stays selected until the next
            // select.
            selected = apdu[apdu.length - 2];
        } else if (apdu[1] == (byte) 0xB0) {
            reply = ByteUtils.toHex(sectors.get(selected));
        } else if (apdu[1] == (byte) 0x84) {
            reply = "0102030405060708";
        }
        // Every other answer ends in 9000. Unknown instructions get only that.
        return new APDUResponse(ByteUtils.hexToBytes(reply + "9000"));
    }
}
