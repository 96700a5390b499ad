/*
 * Runnable that starts a shortcut tile's intent from the layout's context in a new task, and shows
 * a short toast when no activity can handle the intent.
 */
package com.galmetra.launcher.customviews;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.galmetra.launcher.R;

/** Starts the app found for a shortcut tile, or says it is missing. */
class LaunchIntentRunnable implements Runnable {
    final QuickSettingLayout owner;
    final Intent intent;

    LaunchIntentRunnable(QuickSettingLayout owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Needed when the context is not an activity; addFlags ORs the flag in, so running this
        // again leaves the intent unchanged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            owner.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.getContext(), R.string.quick_open_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
