/*
 * Exposes a RoboSpice SpiceManager for running requests.
 */
package com.fentarix.rail.android.ui.fragment.base;

import com.octo.android.robospice.SpiceManager;

public interface Spiced {
    SpiceManager getSpiceManager();
}
