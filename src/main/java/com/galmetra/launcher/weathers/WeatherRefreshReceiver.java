/*
 * Broadcast receiver that refreshes the weather view's date and time on every intent it receives,
 * ignoring the intent's action and extras.
 */
package com.galmetra.launcher.weathers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeatherRefreshReceiver extends BroadcastReceiver {
    final WeatherView weatherView;

    WeatherRefreshReceiver(WeatherView view) {
        weatherView = view;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        weatherView.updateDateTime();
    }
}
