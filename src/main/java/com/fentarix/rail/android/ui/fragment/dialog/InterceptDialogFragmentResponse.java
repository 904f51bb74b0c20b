/*
 * Callbacks reporting whether a prompt was confirmed, cancelled or bypassed.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

public interface InterceptDialogFragmentResponse {
    public void onConfirmed();

    public void onCancelled();

    public void onBypassed();
}
