/*
 * Plain holder for one city's day and night weather codes and temperatures. Code in the same
 * package sets the fields directly, and other code reads them through the getters.
 */
package com.galmetra.launcher.weathers;

/**
 * Today's forecast for one city, filled by WeatherParser. The reply's "c3" is the city's name.
 */
public class WeatherData {
    String cityName;
    int dayTemperature;
    int nightTemperature;
    int dayCode;
    int nightCode;
    private boolean hasDayInfo;

    public void setHasDayInfo(boolean hasDayInfo) {
        this.hasDayInfo = hasDayInfo;
    }

    public boolean hasDayInfo() {
        return hasDayInfo;
    }

    public String getCityName() {
        return cityName;
    }

    public int getDayCode() {
        return dayCode;
    }

    public int getDayTemperature() {
        return dayTemperature;
    }

    public int getNightCode() {
        return nightCode;
    }

    public int getNightTemperature() {
        return nightTemperature;
    }

    @Override
    public String toString() {
        // The fields keep their defaults until they are set, so a new object prints as "null day
        // 0/0 night 0/0".
        return cityName + " day " + dayCode + "/" + dayTemperature + " night " + nightCode + "/" + nightTemperature;
    }
}
