/*
 * Reads the weather request's body as text, turns it into a JSONObject, hands that to
 * WeatherParser and passes the result to the owner's notifyListeners. A failed request, or a body
 * that is not a JSON object, is only logged.
 */
package com.galmetra.launcher.weathers;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class WeatherResponseHandler extends TextHttpResponseHandler{
    final WeatherManager owner;

    WeatherResponseHandler(WeatherManager weatherManager) {
        owner = weatherManager;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.d("weather", "getWeather request failed: " + responseString + " throw: " + throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JSONObject json;
        // Parsing in its own try lets a non-JSON body return before WeatherParser is ever called.
        try {
            json = new JSONObject(responseString);
        }catch (Exception e) {
            Log.d("weather", "getWeather response is not jsonobject : " + e);
            return;
        }

        WeatherData weatherData = WeatherParser.parse(json);

        Log.d("weather", "weather info = " + weatherData);

        if(weatherData != null)
            owner.notifyListeners(weatherData);
    }
}
