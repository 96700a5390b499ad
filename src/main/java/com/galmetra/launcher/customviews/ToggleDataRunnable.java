package com.galmetra.launcher.customviews;

/** Opens the mobile-data settings once the panel has hidden, where apps may not switch data. */
class ToggleDataRunnable implements Runnable {
    final QuickSettingLayout owner;

    ToggleDataRunnable(QuickSettingLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This only opens the settings screen; the data state is not changed here.
        owner.settingsManager.openMobileDataSettings();
    }
}
