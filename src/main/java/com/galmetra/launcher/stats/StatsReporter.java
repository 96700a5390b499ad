/*
 * Builds JSON bodies for usage events, screen durations and the list of launchable apps, stamps
 * each with the stored device id, and posts them through the shared ApiClient. Posting is
 * asynchronous and the replies reach only a logging handler, so callers get no result or error
 * back. startTimer and endTimer pair up by screen name through the timers map. A JSON error is
 * logged and that report is dropped.
 */
package com.galmetra.launcher.stats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galmetra.launcher.stats2.AppVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reports events, timed screens and the installed apps to the app's API for the registered device.
 */
public class StatsReporter {
    private static final String EVENTS_URL = "https://api.launcher.example/events";
    private static final String APPS_URL = "https://api.launcher.example/apps";

    private static StatsReporter instance;

    private final Context context;
    /** Start time of each open screen, from SystemClock.elapsedRealtime(). */
    private final HashMap<String, Long> timers = new HashMap<String, Long>();

    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatsReporter(context.getApplicationContext());
        }
        return instance;
    }

    private StatsReporter(Context context) {
        this.context = context;
    }

    public void trackEvent(String event) {
        logEvent(event, null);
    }

    public void logEvent(String event, JSONObject payload) {
        try {
            JSONObject body = newBody();
            body.put("event", event);
            // With a null payload, as sent by trackEvent, JSONObject.put removes the key instead
            // of storing null, so the body holds only device_id and event.
            body.put("payload", payload);
            post(EVENTS_URL, body);
        } catch (JSONException e) {
            Log.d("stats", "logEvent error " + e);
        }
    }

    public void startTimer(String screen) {
        // Starting the same screen again before endTimer overwrites its start time, so only the
        // latest start is measured.
        timers.put(screen, SystemClock.elapsedRealtime());
    }

    /** Reports the millis since startTimer for the same screen; without a start nothing is sent. */
    public void endTimer(String screen) {
        // remove makes each start count once: a second endTimer for the same screen finds null and
        // sends nothing.
        Long start = timers.remove(screen);
        if (start == null) {
            return;
        }
        try {
            JSONObject body = newBody();
            body.put("event", screen);
            // For example, a screen started at 10000 and ended at 12500 elapsed millis sends 2500;
            // elapsedRealtime keeps counting through deep sleep, so sleep time is included.
            body.put("duration", SystemClock.elapsedRealtime() - start);
            post(EVENTS_URL, body);
        } catch (JSONException e) {
            Log.d("stats", "endTimer error " + e);
        }
    }

    /** Sends package, class and label of every launchable activity. */
    public void sendInstalledApps() {
        PackageManager pm = context.getPackageManager();
        // ACTION_MAIN with CATEGORY_LAUNCHER matches each launchable activity, so an app with two
        // such activities is listed twice.
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            JSONArray apps = new JSONArray();
            for (ResolveInfo info : pm.queryIntentActivities(launchable, 0)) {
                JSONObject app = new JSONObject();
                app.put("pkg", info.activityInfo.packageName);
                app.put("cls", info.activityInfo.name);
                // loadLabel returns a CharSequence; String.valueOf turns it into a plain string
                // for the JSON value.
                app.put("title", String.valueOf(info.loadLabel(pm)));
                apps.put(app);
            }
            JSONObject body = newBody();
            body.put("apps", apps);
            post(APPS_URL, body);
        } catch (JSONException e) {
            Log.d("stats", "sendInstalledApps error " + e);
        }
    }

    private JSONObject newBody() throws JSONException {
        JSONObject body = new JSONObject();
        // When no id is stored, the body is still sent, with device_id set to -1.
        body.put("device_id", PreferenceManager.getDefaultSharedPreferences(context).getInt(AppVersion.deviceIdKey, -1));
        return body;
    }

    private void post(String url, JSONObject body) {
        // Each request gets its own handler that holds the url, so each log line shows which
        // endpoint replied.
        ApiClient.getInstance(context).post(url, body, new LogResponseHandler(url));
    }

    /** Only logs the reply. */
    private static class LogResponseHandler extends JsonResponseHandler {
        private final String url;

        LogResponseHandler(String url) {
            this.url = url;
        }

        @Override
        public void onJsonObject(JSONObject json) {
            Log.d("stats", url + " ok " + json);
        }

        @Override
        public void onJsonArray(JSONArray json) {
            Log.d("stats", url + " ok " + json);
        }

        @Override
        public void onError(Throwable error) {
            Log.d("stats", url + " failed " + error);
        }
    }
}
