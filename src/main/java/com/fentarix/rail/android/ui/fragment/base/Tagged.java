/*
 * Lets an implementer provide a string tag from generateTag.
 */
package com.fentarix.rail.android.ui.fragment.base;

public interface Tagged {
    String generateTag();
}
