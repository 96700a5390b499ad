/*
 * Takes the city name from result.addressComponent.city in the reply and asks the owner to fetch
 * weather for it. It passes true as the second argument, where the IP-based lookup passes false. A
 * parse error is only logged, and the chain stops there.
 */
package com.galmetra.launcher.weathers;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

class CityNameCallback extends com.loopj.android.http.JsonHttpResponseHandler {
    final WeatherManager owner;

    CityNameCallback(WeatherManager weatherManager) {
        owner = weatherManager;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            String cityName = response.getJSONObject("result").getJSONObject("addressComponent").getString("city");
            owner.fetchWeatherByCity(cityName, true);
        } catch (Exception e) {
            Log.d("weather", "getCityName error :" + e);
        }
    }
}
