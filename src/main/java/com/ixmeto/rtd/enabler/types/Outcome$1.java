/*
 * Maps Outcome.Code constants to small case numbers for switch statements. The array is indexed by
 * ordinal: ERROR_RTD_ISAM_ALLOCATION_ERROR maps to 1, ERROR_RTD_ISAM_ERROR maps to 2, and every
 * other code stays at 0.
 */
package com.ixmeto.rtd.enabler.types;

public class Outcome$1 {
    public static int switchingField0;
    public static final int[] $SwitchMap$com$ixmeto$rtd$enabler$types$Outcome$Code;
    public static int switchingField1;

    static {
        switchingField1 = 1;
        // The array is sized from values() when the class loads, so every constant present at run
        // time has a slot.
        $SwitchMap$com$ixmeto$rtd$enabler$types$Outcome$Code = new int[Outcome.Code.values().length];
        try {
            // Each assignment has its own try, so a missing constant leaves only its own mapping
            // unset while the other assignment still runs.
            $SwitchMap$com$ixmeto$rtd$enabler$types$Outcome$Code[Outcome.Code.ERROR_RTD_ISAM_ALLOCATION_ERROR.ordinal()] = 1;
            int i = switchingField0 + 39;
            switchingField1 = i % 128;
        } catch (NoSuchFieldError e) {
            // constant not present in the runtime enum
        }
        try {
            $SwitchMap$com$ixmeto$rtd$enabler$types$Outcome$Code[Outcome.Code.ERROR_RTD_ISAM_ERROR.ordinal()] = 2;
            int i = switchingField0 + 81;
            switchingField1 = i % 128;
            if (i % 2 == 0) {
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
        } catch (NoSuchFieldError e) {
            // constant not present in the runtime enum
        }
    }
}
