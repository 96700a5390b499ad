package com.galmetra.launcher.stats;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON reply handler that hands a parsed object or array on, and every kind of failure
 * (network, HTTP status, a body that is not JSON) to onError.
 */
public abstract class JsonResponseHandler extends JsonHttpResponseHandler {

    public abstract void onJsonObject(JSONObject json);

    public abstract void onJsonArray(JSONArray json);

    public abstract void onError(Throwable error);

    /**
     * Status and headers are dropped; subclasses see only the parsed body.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onJsonObject(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onJsonArray(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The status and error body are not passed on; onError gets only the throwable.
        onError(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onError(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Covers a reply body that is not JSON; responseString is dropped.
        onError(throwable);
    }
}
