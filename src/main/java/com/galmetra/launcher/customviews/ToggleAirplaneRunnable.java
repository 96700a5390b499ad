package com.galmetra.launcher.customviews;

/** Opens the airplane-mode settings once the panel has hidden, where apps may not switch it. */
class ToggleAirplaneRunnable implements Runnable {
    final QuickSettingLayout owner;

    ToggleAirplaneRunnable(QuickSettingLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This only opens the settings screen; the airplane state is not changed here.
        owner.settingsManager.openAirplaneModeSettings();
    }
}
