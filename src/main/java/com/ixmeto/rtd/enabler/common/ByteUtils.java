package com.ixmeto.rtd.enabler.common;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Byte, hex and bit-field helpers for the card decoders. Bits are numbered from the least
 * significant, so bit 0 of 0x01 is set.
 */
public final class ByteUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /**
     * Bytes, shorts and ints widen to long with their sign, so bit 7 of (byte) 0x80 is set.
     */
    public static boolean isBitSet(long value, int bit) {
        // Java uses only the low 6 bits of a long shift count, so bit 64 reads bit 0.
        // isBitSet(0x05, 2) is true.
        return ((value >> bit) & 1) != 0;
    }

    public static short toUnsignedShort(byte b) {
        // (byte) 0xFF gives 255, not -1.
        return (short) (b & 0xFF);
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Upper-case hex, two digits a byte; null gives "null".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        return toHexRange(bytes, 0, bytes.length);
    }

    /**
     * offset + length past the array's end throws ArrayIndexOutOfBoundsException.
     */
    public static String toHexRange(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            // Masking before the shift keeps both indexes in 0..15, so 0xA5 gives "A5".
            sb.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]).append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Reads two hex digits a byte, either case; an odd length or a non-hex digit throws
     * IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length hex string: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            // Values above 127 wrap negative, so "FF" gives -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * The chunks joined in order, from offset to the end.
     */
    public static byte[] concatChunksLimited(int offset, List<byte[]> chunks) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] chunk : chunks) {
            joined.write(chunk, 0, chunk.length);
        }
        byte[] all = joined.toByteArray();
        // An offset past the end gives an empty array rather than throwing. With chunks [1, 2] and
        // [3], offset 1 gives [2, 3].
        return Arrays.copyOfRange(all, Math.min(offset, all.length), all.length);
    }

    /**
     * length bytes of the joined chunks from offset, or fewer when the chunks end first.
     */
    public static byte[] concatChunks(int offset, int length, List<byte[]> chunks) {
        byte[] all = concatChunksLimited(offset, chunks);
        // The result is never padded, so it can be shorter than length.
        return Arrays.copyOf(all, Math.min(length, all.length));
    }
}
