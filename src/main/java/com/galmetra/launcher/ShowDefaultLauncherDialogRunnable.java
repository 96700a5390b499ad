package com.galmetra.launcher;

/**
 * Runs after the default launcher cling's fade-out to show the set-as-default dialog.
 */
class ShowDefaultLauncherDialogRunnable implements Runnable {
    final ClingManager owner;

    ShowDefaultLauncherDialogRunnable(ClingManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted to run once the cling's fade-out has finished.
        owner.showDefaultLauncherDialog();
    }
}
