package com.ixmeto.rtd.enabler.common;

/**
 * Builds ISO 7816-4 command APDUs.
 */
public final class APDUUtils {
    private APDUUtils() {
    }

    /**
     * CLA INS P1 P2, then Lc and the data when data is not null.
     */
    public static byte[] buildCommand(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        // Data adds one Lc byte plus the data itself. Two data bytes give a 7-byte command, and
        // null gives the 4-byte header alone.
        int dataLength = data == null ? 0 : data.length + 1;
        byte[] command = new byte[4 + dataLength];
        command[0] = cla;
        command[1] = ins;
        command[2] = p1;
        command[3] = p2;
        if (data != null) {
            // Short-form Lc: data must be at most 255 bytes.
            command[4] = (byte) data.length;
            System.arraycopy(data, 0, command, 5, data.length);
        }
        return command;
    }

    /**
     * As buildCommand, followed by Le.
     */
    public static byte[] buildCommandWithLe(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
        byte[] command = buildCommand(cla, ins, p1, p2, data);
        byte[] withLe = new byte[command.length + 1];
        System.arraycopy(command, 0, withLe, 0, command.length);
        // In short form an Le of 0 asks for up to 256 bytes.
        withLe[command.length] = le;
        return withLe;
    }
}
