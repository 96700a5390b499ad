/*
 * Turns a weather JSON reply into a WeatherData that holds the city from c.c3 and the first entry
 * of the f.f1 forecast array.
 */
package com.galmetra.launcher.weathers;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class WeatherParser {
    /**
     * Reads the city name and the first forecast entry; on any error the partly filled object is still
     * returned, not null.
     */
    public static WeatherData parse(JSONObject json) {
        WeatherData weatherData = null;

        try {
            weatherData = new WeatherData();
            weatherData.cityName = json.getJSONObject("c").getString("c3");
            JSONObject forecast = json.getJSONObject("f").getJSONArray("f1").getJSONObject(0);

            // Day info counts as present only when "fa" is non-empty; only then are "fa" and "fc"
            // parsed, so with "fa" empty both temperatures keep their defaults.
            weatherData.setHasDayInfo(!TextUtils.isEmpty(forecast.getString("fa")));
            if (weatherData.hasDayInfo()) {
                weatherData.dayTemperature = Integer.parseInt(forecast.getString("fa"));
                weatherData.nightTemperature = Integer.parseInt(forecast.getString("fc"));
            }
            // The codes are parsed whatever the day flag says, but all steps share one try, so an
            // earlier failure, such as a non-numeric "fc", leaves both codes unset.
            weatherData.dayCode = Integer.parseInt(forecast.getString("fb"));
            weatherData.nightCode = Integer.parseInt(forecast.getString("fd"));
        }catch (Exception e) {
            Log.d("WeatherData", "parsing jsonobject error =" + e);
        }

        return weatherData;
    }
}
