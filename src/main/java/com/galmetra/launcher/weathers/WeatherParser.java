package com.galmetra.launcher.weathers;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class WeatherParser {
    /**
     * Reads city code and the first forecast entry; on any error the partly filled object is still
     * returned, not null.
     */
    public static WeatherData parse(JSONObject jsonobj) {
        WeatherData weatherData = null;

        try {
            weatherData = new WeatherData();
            weatherData.cityCode = jsonobj.getJSONObject("c").getString("c3");
            JSONObject wdata = jsonobj.getJSONObject("f").getJSONArray("f1").getJSONObject(0);

            // An empty day temperature means only night data is present, so day and night
            // temperatures are parsed only when it is non-empty.
            weatherData.setHasDayInfo(!TextUtils.isEmpty(wdata.getString("fa")));
            if (weatherData.hasDayInfo()) {
                weatherData.dayTemperature = Integer.parseInt(wdata.getString("fa"));
                weatherData.nightTemperature = Integer.parseInt(wdata.getString("fc"));
            }
            // Day and night codes are parsed either way; a non-numeric value throws and leaves
            // later fields unset.
            weatherData.dayCode = Integer.parseInt(wdata.getString("fb"));
            weatherData.nightCode = Integer.parseInt(wdata.getString("fd"));
        }catch (Exception e) {
            Log.d("WeatherData", "parsing jsonobject error =" + e);
        }

        return weatherData;
    }
}
