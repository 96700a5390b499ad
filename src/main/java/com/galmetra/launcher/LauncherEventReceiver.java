package com.galmetra.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmetra.launcher.trigger.BootFolderTrigger;
import com.galmetra.launcher.weathers.WeatherManager;

/**
 * The launcher's broadcasts: the hourly weather update and the end of the first-run splash.
 */
class LauncherEventReceiver extends BroadcastReceiver {
    final Launcher launcher;

    LauncherEventReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are matched against Launcher's constants; any other action is ignored.
        if (Launcher.UPDATE_WEATHER.equals(intent.getAction())) {
            // The application context is passed to the singletons, not the activity itself.
            WeatherManager.getInstance(launcher.getApplicationContext()).refreshWeather();
        } else if (Launcher.SPLASH_OVER.equals(intent.getAction())) {
            // A missing create_folder extra counts as false.
            BootFolderTrigger.getInstance(launcher.getApplicationContext())
                    .onResultReady(intent.getBooleanExtra("create_folder", false));
        }
    }
}
