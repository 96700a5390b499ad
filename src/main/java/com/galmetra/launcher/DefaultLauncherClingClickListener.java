package com.galmetra.launcher;

import android.view.View;

/**
 * Tapping the default launcher cling fades it out, then offers the set-as-default dialog.
 */
class DefaultLauncherClingClickListener implements View.OnClickListener {
    final ClingManager owner;

    DefaultLauncherClingClickListener(ClingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissDefaultLauncherCling(new ShowDefaultLauncherDialogRunnable(owner));
    }
}
