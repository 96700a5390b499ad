package com.galmetra.launcher.customviews;

import android.database.ContentObserver;
import android.os.Handler;

import com.galmetra.launcher.R;

/** Redraws the airplane mode control when its setting changes. */
class AirplaneModeObserver extends ContentObserver {
    final QuickSettingLayout owner;

    AirplaneModeObserver(QuickSettingLayout owner, Handler handler) {
        // The handler decides which thread onChange runs on.
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Refreshes on every change; selfChange is not looked at.
        owner.refreshControl(R.id.control_airplane);
    }
}
