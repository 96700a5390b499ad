/*
 * Callback that receives a parsed WeatherData; WeatherViewUpdater implements it by filling the
 * weather widget.
 */
package com.galmetra.launcher.weathers;

public interface WeatherCallback {
    void onWeatherLoaded(WeatherData data);
}
