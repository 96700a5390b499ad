/*
 * Process-wide wrapper around one AsyncHttpClient. getInstance creates it once from the
 * application context. addDefaultHeaders fixes the headers sent with each later request, and get
 * and post hand requests and reply handlers straight to the client. Headers must be added before
 * the requests that are meant to carry them.
 */
package com.galmetra.launcher.stats;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galmetra.launcher.stats2.AppVersion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The app's one asynchronous HTTP client.
 */
public class ApiClient {
    private static ApiClient instance;

    private final Context context;
    private final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Synchronized so that two threads calling at the same time still build a single instance;
     * keeping the application context means the singleton holds on to no activity.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Sends the app's version, channel and, once registered, the device id with every later request.
     */
    public void addDefaultHeaders() {
        addHeader("X-Version-Name", AppVersion.getVersionName());
        addHeader("X-Version-Code", String.valueOf(AppVersion.getVersionCode()));
        addHeader("X-Channel", AppVersion.getChannel());
        // When no id is stored, getInt returns -1 and the device header is left out.
        int deviceId = PreferenceManager.getDefaultSharedPreferences(context).getInt(AppVersion.deviceIdKey, -1);
        if (deviceId != -1) {
            addHeader("X-Device-Id", String.valueOf(deviceId));
        }
    }

    private void addHeader(String name, String value) {
        // Null values, such as an absent channel, are skipped rather than sent.
        if (value != null) {
            client.addHeader(name, value);
        }
    }

    public void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    /** Posts the object as a UTF-8 application/json body. */
    public void post(String url, JSONObject body, ResponseHandlerInterface handler) {
        client.post(context, url, new StringEntity(body.toString(), "UTF-8"), "application/json", handler);
    }
}
