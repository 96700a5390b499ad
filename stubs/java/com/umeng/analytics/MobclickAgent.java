// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (a hosted analytics service,
// not on Maven Central): logs each event and page resume/pause instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }
}
