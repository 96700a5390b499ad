/*
 * Negative-button handler of the default-launcher dialog; it does nothing, so that button only
 * closes the dialog.
 */
package com.galmetra.launcher;

import android.content.DialogInterface;

class DefaultLauncherCancelListener implements DialogInterface.OnClickListener {
    final ClingManager owner;

    DefaultLauncherCancelListener(ClingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
