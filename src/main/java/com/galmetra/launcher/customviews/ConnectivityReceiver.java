package com.galmetra.launcher.customviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmetra.launcher.R;

/** Redraws the tiles that network, ringer, airplane and bluetooth broadcasts can change. */
class ConnectivityReceiver extends BroadcastReceiver {
    final QuickSettingLayout owner;

    ConnectivityReceiver(QuickSettingLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast redraws all five tiles, whatever its action, so one receiver serves all
        // the filters.
        owner.refreshControl(R.id.control_wifi);
        owner.refreshControl(R.id.control_data);
        // Also redraws the vibrate tile.
        owner.refreshControl(R.id.control_sound);
        owner.refreshControl(R.id.control_airplane);
        owner.refreshControl(R.id.control_bluetooth);
    }
}
