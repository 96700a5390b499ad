/*
 * Positive-button handler of the default-launcher dialog: it asks the manager to start the
 * set-as-default flow, and the dialog then closes.
 */
package com.galmetra.launcher;

import android.content.DialogInterface;

class DefaultLauncherOkListener implements DialogInterface.OnClickListener {
    final ClingManager owner;

    DefaultLauncherOkListener(ClingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setAsDefaultLauncher();
    }
}
