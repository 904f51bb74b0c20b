/*
 * Holds a card's reply to a command APDU, split into data bytes and the two trailing status bytes.
 * One constructor slices a raw reply; the other copies data and status that are already separate.
 * SWBytes compares and hashes by its two bytes, so a status can be checked with equals against
 * SW_SUCCESS, which holds 90 00.
 */
package com.ixmeto.rtd.enabler.types.card;

import com.ixmeto.rtd.enabler.common.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class APDUResponse implements Serializable {
    public static final SWBytes SW_SUCCESS = new SWBytes((byte) -112, (byte) 0);
    public static int counter = 0;
    public static int seed = 1;
    private static final long serialVersionUID = 1;
    /**
     * Holds only the data part, never the status word. getBytes returns this array itself, so
     * callers share it.
     */
    public final byte[] bytes;
    public final SWBytes swBytes;

    public static class SWBytes implements Serializable {
        public static int opCount = 0;
        public static int opSeed = 1;
        private static final long serialVersionUID = 1;
        public final byte sw1;
        public final byte sw2;

        /**
         * Takes the last two bytes of a full reply, so {05 90 00} gives sw1 90 and sw2 00. A null
         * array, or one shorter than two bytes, yields 00 00 instead of failing.
         */
        public SWBytes(byte[] response) {
            if (response == null || response.length < 2) {
                this.sw1 = 0;
                this.sw2 = 0;
            } else {
                this.sw1 = response[response.length - 2];
                this.sw2 = response[response.length - 1];
            }
        }

        public SWBytes(byte sw1, byte sw2) {
            this.sw1 = sw1;
            this.sw2 = sw2;
        }

        @Override
        public boolean equals(Object obj) {
            int count = opCount;
            int i = count + 107;
            opSeed = i % 128;
            if (i % 2 == 0) {
                try {
                    int i1 = 61 / 0;
                } catch (Throwable th) {
                    throw th;
                }
                if (this == obj) {
                    return true;
                }
            } else if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof SWBytes)) {
                return false;
            }
            SWBytes other = (SWBytes) obj;
            if (this.sw1 == other.sw1) {
                if (this.sw2 == other.sw2) {
                    return true;
                }
                count += 61;
                opSeed = count % 128;
                if (count % 2 == 0) {
                    try {
                        int i1 = 7 / 0;
                        return false;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = opCount + 23;
            int i1 = i % 128;
            opSeed = i1;
            int result = ((this.sw1 + 31) * 31) + this.sw2;
            int i2 = i1 + 31;
            opCount = i2 % 128;
            return result;
        }

        @Override
        public String toString() {
            int i = opCount + 89;
            opSeed = i % 128;
            String str;
            if (i % 2 != 0) {
                // Renders sw1 then sw2 as hex through ByteUtils.toHex.
                str = ByteUtils.toHex(new byte[]{this.sw1, this.sw2});
            } else {
                byte[] swapped = new byte[4];
                swapped[1] = this.sw1;
                swapped[0] = this.sw2;
                str = ByteUtils.toHex(swapped);
            }
            int i1 = opSeed + 77;
            opCount = i1 % 128;
            if (i1 % 2 != 0) {
                try {
                    int i2 = 95 / 0;
                    return str;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return str;
        }
    }

    static {
        int i = seed + 73;
        counter = i % 128;
        if (i % 2 != 0) {
            try {
                int i1 = 57 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Copies both inputs, so later changes to the caller's array do not reach this object. data
     * and swBytes must be non-null.
     */
    public APDUResponse(byte[] data, SWBytes swBytes) {
        this.bytes = data.clone();
        this.swBytes = new SWBytes(swBytes.sw1, swBytes.sw2);
    }

    /**
     * Splits a raw reply; response must be non-null. For {01 02 90 00} the data is {01 02} and the
     * status is 90 00; input of two bytes or fewer gives empty data.
     */
    public APDUResponse(byte[] response) {
        this.swBytes = new SWBytes(response);
        // For a one-byte reply, copyOf would get a negative length and throw, and two bytes leave
        // no data, so this test routes both cases to the empty array.
        if (response.length > 2) {
            this.bytes = Arrays.copyOf(response, response.length - 2);
        } else {
            this.bytes = new byte[0];
        }
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public SWBytes getSwBytes() {
        return this.swBytes;
    }

    @Override
    public String toString() {
        // The status is shown through SWBytes.toString and the data through ByteUtils.toHex.
        String format = String.format("APDUResponse [swBytes=%s, bytes=%s]", this.swBytes, ByteUtils.toHex(this.bytes));
        int i = seed + 53;
        counter = i % 128;
        if (i % 2 == 0) {
            return format;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
