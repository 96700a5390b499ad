package com.galmetra.launcher.customviews;

import android.os.Looper;

import com.galmetra.launcher.R;
import com.galmetra.launcher.setting.DeviceSettingsManager;

/**
 * Run on a worker thread it switches the torch, then posts itself to the UI thread, where it
 * redraws the torch tile.
 */
class TorchRunnable implements Runnable {
    final QuickSettingLayout owner;

    TorchRunnable(QuickSettingLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Second pass on the UI thread: it only redraws, so the torch is not switched twice.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.refreshControl(R.id.control_torch);
            return;
        }
        DeviceSettingsManager manager = owner.settingsManager;
        if (manager.isFlashlightOn()) {
            manager.turnOffFlashlight();
        } else {
            manager.turnOnFlashlight();
        }
        // Posting itself makes the next run take the UI-thread branch above.
        owner.post(this);
    }
}
