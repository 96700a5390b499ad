/*
 * Dialog button handler that marks a version as ignored: on click it stores true under the version
 * code, as text, in the activity's private "ignore_versions" preferences, and apply() saves it in
 * the background.
 */
package com.galmetra.launcher.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class IgnoreVersionClickListener implements
        DialogInterface.OnClickListener {
    final Activity activity;
    final int versionCode;

    IgnoreVersionClickListener(Activity activity, int versionCode) {
        this.activity = activity;
        this.versionCode = versionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences preferences = activity
                .getSharedPreferences("ignore_versions", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("" + versionCode, true).apply();
    }
}
