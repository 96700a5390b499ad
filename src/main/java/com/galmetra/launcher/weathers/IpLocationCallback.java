/*
 * Takes the city name from content.address_detail.city of a location-by-IP reply and asks the
 * owner to fetch weather for it, with false as the second argument. Unlike the other location
 * callbacks, it overrides the handler's three failure callbacks, for a text body, a JSON array
 * body and a JSON object body. Each of these only logs, so a failed lookup fetches no weather by
 * this path.
 */
package com.galmetra.launcher.weathers;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class IpLocationCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final WeatherManager owner;

    IpLocationCallback(WeatherManager weatherManager) {
        owner = weatherManager;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            JSONObject city = response.getJSONObject("content").getJSONObject("address_detail");
            String cityName = city.getString("city");
            owner.fetchWeatherByCity(cityName, false);

        } catch (Exception e) {
            Log.d("weather", "get location by ip error :" + e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("weather", "get location by ip error :" + responseString + " throwable: " + throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Log.d("weather", "get location by ip error :" + errorResponse + " throwable: " + throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.d("weather", "get location by ip error :" + errorResponse + " throwable: " + throwable);
    }
}
