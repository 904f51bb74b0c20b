/*
 * Small form helpers: reading an EditText's text without null checks at the call site, and wiring
 * keyboard focus order between views in sequence.
 */
package com.fentarix.rail.android.util;

import android.view.View;
import android.widget.EditText;

public final class FormUtils {

    /**
     * Returns null for a null view or null text, and "" for empty text.
     */
    public static String getTextOrNull(EditText view) {
        if (view == null) {
            return null;
        } else if (view.getText() == null) {
            return null;
        }
        return view.getText().toString();
    }

    public static void linkFocus(View first, View second) {
        if (first == null || second == null) {
            return;
        }
        final int idLeft = first.getId();
        final int idRight = second.getId();
        // Only an id other than 0 is used as a focus target; a view whose id is 0 is skipped on
        // that side.
        if (idLeft != 0) {
            second.setNextFocusLeftId(idLeft);
            second.setNextFocusUpId(idLeft);
        }
        if (idRight != 0) {
            first.setNextFocusRightId(idRight);
            first.setNextFocusDownId(idRight);
        }
    }

    public static void linkViews(View... views) {
        if (views == null || views.length <= 0) {
            return;
        }
        // Links each view to the next, so views a, b, c give a with b and b with c. The last view
        // has no next one, and linkFocus returns at once for it.
        for (int i = 0; i < views.length; i++) {
            View left = views[i];
            View right = null;
            int next = i + 1;
            if (next < views.length) {
                right = views[next];
            }

            linkFocus(left, right);
        }
    }

}
