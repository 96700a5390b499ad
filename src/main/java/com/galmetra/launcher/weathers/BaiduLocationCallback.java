/*
 * Reads x and y from the first object of the reply's "result" array and passes them to the owner's
 * fetchCityName as the next step.
 */
package com.galmetra.launcher.weathers;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class BaiduLocationCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final WeatherManager owner;

    BaiduLocationCallback(WeatherManager weatherManager) {
        owner = weatherManager;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A missing key, an empty array or a non-numeric value throws here and is only logged, so
        // this reply leads to no further step.
        try {
            JSONArray locations = response.getJSONArray("result");
            JSONObject location = locations.getJSONObject(0);
            double x = location.getDouble("x");
            double y = location.getDouble("y");
            owner.fetchCityName(x, y);
        } catch (Exception e) {
            Log.d("weather", "getBaiduLocation error :" + e);
        }
    }
}
