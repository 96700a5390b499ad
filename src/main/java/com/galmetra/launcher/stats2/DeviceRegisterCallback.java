/*
 * Handles the server's reply to registerDevice. An object reply has its integer id saved under
 * AppVersion.deviceIdKey in the default preferences, which stops getRegisteredId from registering
 * again, and then the one-time installed-apps upload runs. Array replies are ignored and errors
 * are only logged.
 */
package com.galmetra.launcher.stats2;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galmetra.launcher.stats.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

final class DeviceRegisterCallback extends JsonResponseHandler {

    final Context context;

    DeviceRegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onJsonObject(JSONObject response) {
        try {
            // If the id is missing or not numeric, this throws; the catch below logs the error,
            // and neither the save nor the upload happens.
            int id = response.getInt(DeviceInfoKeys.idKey);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putInt(AppVersion.deviceIdKey, id).commit();
            Log.d("encrypt_json", "registerDeviceToServer succeed id = " + id);

            // Runs only after the id is committed, so the upload follows a successful
            // registration.
            AppVersion.sendAllAppsOnce(context);
        } catch (Exception e) {
            Log.e("encrypt_json", "write device id to sp error", e);
        }
    }

    @Override
    public void onJsonArray(JSONArray response) {
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e("encrypt_json", "register device id error ", throwable);
    }
}
