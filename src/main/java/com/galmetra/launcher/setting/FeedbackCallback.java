/*
 * Turns the outcome of the feedback POST into a toast on the feedback activity. A reply that is
 * either a JSON array or a JSON object counts as success, and onError shows the failure message.
 * The reply content itself is never read.
 */
package com.galmetra.launcher.setting;

import android.widget.Toast;

import com.galmetra.launcher.R;
import com.galmetra.launcher.stats.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class FeedbackCallback extends JsonResponseHandler {

    final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJsonArray(JSONArray json) {
        Toast.makeText(activity, R.string.feedback_send_successful,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onJsonObject(JSONObject json) {
        Toast.makeText(activity, R.string.feedback_send_successful,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable error) {
        Toast.makeText(activity, R.string.feedback_send_failed,
                Toast.LENGTH_SHORT).show();
    }
}
