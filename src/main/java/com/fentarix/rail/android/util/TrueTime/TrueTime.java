/*
 * Keeps network time as a pair: the server's time at one moment and the device's elapsed-realtime
 * reading at that moment. initialize sends one SNTP client packet, reads the reply back into the
 * same 48-byte buffer, checks it and stores the pair; now() adds the time elapsed since then.
 * readTimestamp and writeTimestamp convert between Java milliseconds and NTP's 32.32 fixed-point
 * seconds.
 */
package com.fentarix.rail.android.util.TrueTime;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * Network time from an SNTP server (RFC 4330). After a successful initialize, now() is the server's
 * time carried forward by the device's monotonic clock, so later changes of the device clock do not
 * move it.
 */
public final class TrueTime {

    public static final int NTP_PORT = 123;
    public static final int TIMEOUT_MILLIS = 5000;

    /**
     * Seconds from 1900-01-01 (NTP's epoch) to 1970-01-01 (Java's).
     */
    public static final long NTP_TO_UNIX_SECONDS = 2208988800L;

    /**
     * initialized is written after both time fields, so a thread that reads it as true also sees
     * the stored values.
     */
    private static volatile boolean initialized = false;
    private static volatile long serverTimeMillis;
    private static volatile long serverTimeElapsed;

    private TrueTime() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("TrueTime has not been initialized");
        }
        // Example: stored time 1705 at elapsed 200, called at elapsed 1200, gives 1705 + 1000 =
        // 2705.
        return new Date(serverTimeMillis + (SystemClock.elapsedRealtime() - serverTimeElapsed));
    }

    /**
     * Asks the server, given as "host" or "host:port", for the time and keeps it.
     */
    public static void initialize(String server) throws IOException {
        String host = server;
        int port = NTP_PORT;
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }

        byte[] buffer = new byte[48];
        // LI 0, version 3, mode 3 (client)
        buffer[0] = 0x1B;

        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            InetAddress address = InetAddress.getByName(host);

            long requestTime = System.currentTimeMillis();
            long requestElapsed = SystemClock.elapsedRealtime();
            // Our send time goes in the transmit field; requestTime is kept locally as T1 and is
            // not read back from the reply.
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseElapsed = SystemClock.elapsedRealtime();
            // The device clock at send plus the measured round trip, so a change of the device
            // clock during the exchange does not skew it.
            long responseTime = requestTime + (responseElapsed - requestElapsed);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // Mode 4 is a server reply and 5 a broadcast; anything else is rejected.
            if (response.getLength() < 48 || (mode != 4 && mode != 5)) {
                throw new IOException("Not an SNTP server reply, mode " + mode);
            }
            if (stratum == 0 || stratum > 15) {
                throw new IOException("Server not synchronised, stratum " + stratum);
            }
            if (transmitTime == 0) {
                throw new IOException("Server sent no transmit time");
            }

            // offset = ((T2 - T1) + (T3 - T4)) / 2, with our own send time as T1
            long offset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            // Example: request at 1000, reply 200 ms later so responseTime is 1200, server receive
            // 1600 and transmit 1610: offset = (600 + 410) / 2 = 505, so 1705 is stored against
            // the reply's elapsed reading.
            serverTimeMillis = responseTime + offset;
            serverTimeElapsed = responseElapsed;
            initialized = true;
        } finally {
            socket.close();
        }
    }

    /**
     * Reads a 64-bit NTP timestamp (seconds and fraction since 1900) as Java milliseconds.
     */
    static long readTimestamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // An all-zero field stays 0 so callers can tell an unset timestamp.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts units of 2^-32 s, so 0x80000000 adds 500 ms; the division drops
        // anything below a millisecond.
        return (seconds - NTP_TO_UNIX_SECONDS) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000L + NTP_TO_UNIX_SECONDS;
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        // Writes big-endian: each pass stores the low byte of seconds and of fraction at index i,
        // from the last byte to the first, then shifts both down 8 bits. For 1500 ms the fraction
        // is 500 * 2^32 / 1000 = 2^31.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }
}
