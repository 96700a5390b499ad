/*
 * Interprets the reply to an update check. Array replies are ignored. An object must carry an
 * integer "version", and only when that exceeds the installed version code does the "level" field
 * choose the reaction. Automatic checks skip versions flagged true in the "ignore_versions"
 * preferences and stay silent unless a dialog is due. Manual checks report "no update" or failure
 * with toasts.
 */
package com.galmetra.launcher.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.galmetra.launcher.R;
import com.galmetra.launcher.stats2.AppVersion;
import com.galmetra.launcher.stats.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpdateResponseHandler extends JsonResponseHandler {
    final Activity activity;
    final boolean manualCheck;

    UpdateResponseHandler(Activity activity, boolean manualCheck) {
        this.activity = activity;
        this.manualCheck = manualCheck;
    }

    @Override
    public void onJsonArray(JSONArray json) {
        // ignore
    }

    @Override
    public void onJsonObject(JSONObject json) {

        try {
            int versionCode = json.getInt("version");
            SharedPreferences prefs = activity.getSharedPreferences(
                    "ignore_versions", Context.MODE_PRIVATE);
            // The flag key is the version number as text, so version 42 looks up "42". Manual
            // checks never consult it.
            boolean isIgnore = !manualCheck && prefs.getBoolean(versionCode + "", false);

            if (!manualCheck) {
                if (isIgnore) {
                    return;
                }
            }

            // A server version equal to or older than the installed one goes to the no-update
            // branch.
            if (versionCode > AppVersion.getVersionCode()) {
                // These fields, like level, are read only for a newer version. A missing field
                // throws and ends up in the catch below.
                String apkUrl = json.getString("apk_url");
                String apkMd5 = json.getString("apk_md5");
                String descr = json.getString("descr");

                int level = json.getInt("level");

                // Level 0 shows no dialog, only a "no update" toast on a manual check. Level 10
                // shows the dialog only on a manual check. Level 50 always shows a dismissable
                // dialog, and level 100 shows a forced one without cancel. Any other level does
                // nothing.
                switch (level) {
                    case 0:
                        if (manualCheck) {
                            Toast.makeText(activity, R.string.check_update_no_update,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 10:
                        if (manualCheck) {
                            UpdateCheckFragment.showUpdateDialog(activity, apkUrl, apkMd5, descr,
                                    versionCode, manualCheck, false);
                        }
                        break;
                    case 50:
                        UpdateCheckFragment.showUpdateDialog(activity, apkUrl, apkMd5, descr,
                                versionCode, manualCheck, false);
                        break;
                    case 100:
                        UpdateCheckFragment.showUpdateDialog(activity, apkUrl, apkMd5, descr,
                                versionCode, manualCheck, true);
                        break;
                }

            } else {
                if (manualCheck) {
                    Toast.makeText(activity, R.string.check_update_no_update,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Covers JSON errors, including missing fields. Only a manual check shows a failure
            // toast.
            Log.d("encrypt_json", "checkForUpdates error " + e);
            if (manualCheck) {
                Toast.makeText(activity, R.string.check_update_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void onError(Throwable error) {
        if (manualCheck) {
            Toast.makeText(activity, R.string.check_update_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
