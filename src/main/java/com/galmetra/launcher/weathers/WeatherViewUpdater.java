/*
 * Fills the weather view's icon, temperature, description and city from a loaded WeatherData. It
 * uses the day values when the data has day info and the night values otherwise.
 */
package com.galmetra.launcher.weathers;

class WeatherViewUpdater implements WeatherCallback {
    final WeatherView weatherView;

    WeatherViewUpdater(WeatherView view) {
        weatherView = view;
    }

    @Override
    public void onWeatherLoaded(WeatherData weatherData) {
        int iconRes;
        // Without day info, the night code and night temperature are shown, and getWeatherIcon
        // gets true as its second argument.
        if(weatherData.hasDayInfo()) {
            // update data
            iconRes = weatherView.getWeatherIcon(weatherData.getDayCode(), false);
            weatherView.weatherImage.setImageResource(iconRes);
            weatherView.temperatureText.setText(weatherData.getDayTemperature() + "\u2103");
            weatherView.descriptionText.setText(weatherView.getWeatherDescription(weatherData.getDayCode()));
        } else {
            iconRes = weatherView.getWeatherIcon(weatherData.getNightCode(), true);
            weatherView.weatherImage.setImageResource(iconRes);
            weatherView.temperatureText.setText(weatherData.getNightTemperature() + "\u2103");
            weatherView.descriptionText.setText(weatherView.getWeatherDescription(weatherData.getNightCode()));
        }
        weatherView.cityText.setText(weatherData.getCityName());
    }
}
