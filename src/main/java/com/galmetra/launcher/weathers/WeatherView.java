/*
 * Home-screen widget that shows the clock and date next to the weather city, temperature, icon and
 * description. After inflation it finds its child views, sets the Roboto typeface on the time,
 * adds a text shadow, draws the time and registers a WeatherViewUpdater with WeatherManager.
 * Attaching to a window registers one receiver for time tick, time change and date change and asks
 * for a weather refresh; detaching unregisters that receiver. getWeatherIcon and
 * getWeatherDescription translate numeric weather codes into drawable and string resources.
 * Tapping the clock opens a clock app found by IntentFinder, and tapping the city/temperature area
 * refreshes the weather and shows a toast.
 */
package com.galmetra.launcher.weathers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmetra.launcher.R;
import com.galmetra.launcher.customviews.BaseCustomView;
import com.galmetra.launcher.util.IntentFinder;

import java.util.Calendar;

/** 显示weather 信息 & 集成时间显示功能 */
public class WeatherView extends BaseCustomView implements
        View.OnClickListener {

    /**
     * Package-private fields, set in onFinishInflate and reachable from other classes in this
     * package.
     */
    TextView temperatureText;
    TextView descriptionText;
    TextView cityText;
    ImageView weatherImage;
    private TextView timeText, dateText;
    private BroadcastReceiver timeReceiver;
    private View cityTempParent, timeDateParent;
    private Typeface typeface;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The font is loaded in the constructor, before inflation finishes, so onFinishInflate can
        // apply it.
        initReceiverAndTypeface();
    }

    private void initReceiverAndTypeface() {
        timeReceiver = new WeatherRefreshReceiver(this);
        typeface = Typeface.createFromAsset(getResources().getAssets(),
                "Roboto-Regular.ttf");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 注册相关的receiver
        Context appContext = getContext().getApplicationContext();
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        appContext.registerReceiver(timeReceiver, timeFilter);
        timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        appContext.registerReceiver(timeReceiver, timeFilter);
        timeFilter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        appContext.registerReceiver(timeReceiver, timeFilter);
        // Every attach asks for a refresh; by then onFinishInflate has already added this view's
        // listener.
        WeatherManager.getInstance(getContext()).refreshWeather();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver is
        // not registered, e.g. on a detach with no matching attach.
        try {
            getContext().getApplicationContext().unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            Log.d("weather", "onDetachedFromWindow unregister error : " + e);
        }
    }

    final void updateDateTime() {
        Calendar c = Calendar.getInstance();

        // 设置时间
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String hourS = hour < 10 ? "0" + hour : hour + "";
        String minuteS = minute < 10 ? "0" + minute : minute + "";
        String time =
                getResources().getString(R.string.weather_time_format, hourS,
                        minuteS);
        timeText.setText(time);

        // 设置日期
        String[] months =
                getResources().getStringArray(R.array.weather_date_month);
        String[] weeks =
                getResources().getStringArray(R.array.weather_date_week);
        // Calendar.MONTH is 0-based, so it indexes months directly (January → 0); DAY_OF_WEEK runs
        // from 1 (Sunday) to 7, hence week - 1, so the week array must start with Sunday and the
        // arrays need 12 and 7 entries.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);
        String monthText = months[month];
        String dayText =
                getResources().getString(R.string.weather_date_day_of_month,
                        day);
        String weekText = weeks[week - 1];
        String date =
                getResources().getString(R.string.weather_date_format,
                        monthText, dayText, weekText);
        dateText.setText(date);

    }

    /**
     * Several codes share one icon and only codes 0, 1 and 3 have night variants; codes not
     * listed, e.g. 32 through 52 or any negative code, fall to weather_unknown.
     */
    public int getWeatherIcon(int weatherCode, boolean isNight) {
        int result = R.drawable.weather_unknown;
        if (weatherCode == 0) {
            result =
                    isNight ? R.drawable.weather_sunny_night
                            : R.drawable.weather_sunny;
        } else if (weatherCode == 1) {
            result =
                    isNight ? R.drawable.weather_cloudy_night
                            : R.drawable.weather_cloudy;
        } else if (weatherCode == 2) {
            result = R.drawable.weather_overcast;
        } else if (weatherCode == 3) {
            result =
                    isNight ? R.drawable.weather_shower_night
                            : R.drawable.weather_shower;
        } else if (weatherCode == 4 || weatherCode == 5) {
            result = R.drawable.weather_thundershower;
        } else if (weatherCode == 6) {
            result = R.drawable.weather_sleet;
        } else if (weatherCode >= 7 && weatherCode <= 8 || weatherCode == 21) {
            result = R.drawable.weather_light_rain;
        } else if (weatherCode >= 9 && weatherCode <= 12 || weatherCode == 19 || weatherCode == 22
                || weatherCode >= 23 && weatherCode <= 25) {
            result = R.drawable.weather_heavy_rain;
        } else if (weatherCode >= 13 && weatherCode <= 15 || weatherCode == 26) {
            result = R.drawable.weather_light_snow;
        } else if (weatherCode == 16 || weatherCode == 17 || weatherCode == 27
                || weatherCode == 28) {
            result = R.drawable.weather_heavy_snow;
        } else if (weatherCode == 18) {
            result = R.drawable.weather_foggy;
        } else if (weatherCode == 20 || weatherCode == 29 || weatherCode == 30
                || weatherCode == 31) {
            result = R.drawable.weather_duststorm;
        } else if (weatherCode == 53) {
            result = R.drawable.weather_haze;
        } else {
            result = R.drawable.weather_unknown;
        }
        return result;
    }

    /**
     * Unlike the icon mapping, each code from 0 to 31 and 53 has its own string; any other code
     * keeps weather_unknown.
     */
    public int getWeatherDescription(int weatherCode) {
        int result = R.string.weather_unknown;
        switch (weatherCode) {
            case 0:
                result = R.string.weather_sunny;
                break;
            case 1:
                result = R.string.weather_cloudy;
                break;
            case 2:
                result = R.string.weather_overcast;
                break;
            case 3:
                result = R.string.weather_shower;
                break;
            case 4:
                result = R.string.weather_thundershower;
                break;
            case 5:
                result = R.string.weather_thundershower_with_hail;
                break;
            case 6:
                result = R.string.weather_sleet;
                break;
            case 7:
                result = R.string.weather_light_rain;
                break;
            case 8:
                result = R.string.weather_moderate_rain;
                break;
            case 9:
                result = R.string.weather_heavy_rain;
                break;
            case 10:
                result = R.string.weather_storm;
                break;
            case 11:
                result = R.string.weather_heavy_storm;
                break;
            case 12:
                result = R.string.weather_severe_storm;
                break;
            case 13:
                result = R.string.weather_snow_flurry;
                break;
            case 14:
                result = R.string.weather_light_snow;
                break;
            case 15:
                result = R.string.weather_moderate_snow;
                break;
            case 16:
                result = R.string.weather_heavy_snow;
                break;
            case 17:
                result = R.string.weather_snow_storm;
                break;
            case 18:
                result = R.string.weather_foggy;
                break;
            case 19:
                result = R.string.weather_ice_rain;
                break;
            case 20:
                result = R.string.weather_dust_storm;
                break;
            case 21:
                result = R.string.weather_light_to_moderate_rain;
                break;
            case 22:
                result = R.string.weather_moderate_to_heavy_rain;
                break;
            case 23:
                result = R.string.weather_heavy_to_storm;
                break;
            case 24:
                result = R.string.weather_storm_to_heavy_storm;
                break;
            case 25:
                result = R.string.weather_heavy_storm_to_severe;
                break;
            case 26:
                result = R.string.weather_light_to_moderate_snow;
                break;
            case 27:
                result = R.string.weather_moderate_to_heavy_snow;
                break;
            case 28:
                result = R.string.weather_heavy_to_snowstorm;
                break;
            case 29:
                result = R.string.weather_dust;
                break;
            case 30:
                result = R.string.weather_sand;
                break;
            case 31:
                result = R.string.weather_sandstorm;
                break;
            case 53:
                result = R.string.weather_haze;
                break;
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 设置fonts, 获取views信息
        timeDateParent = findViewById(R.id.weather_time_date_parent);
        timeText = (TextView) findViewById(R.id.weather_time);
        timeText.setTypeface(typeface);
        timeText.setOnClickListener(this);
        // Touch feedback for the time text is applied to the whole time/date container, while the
        // city area gets feedback on itself.
        timeText.setOnTouchListener(new AlphaTouchListener(this, timeDateParent));

        dateText = (TextView) findViewById(R.id.weather_date);
        // dateText must be found before updateDateTime, which writes both the time and the date.
        updateDateTime();

        // 设置天气, 添加相关的同步
        cityTempParent = findViewById(R.id.weather_city_temp_parent);
        cityTempParent.setOnClickListener(this);
        cityTempParent.setOnTouchListener(new AlphaTouchListener(this, cityTempParent));
        weatherImage = (ImageView) findViewById(R.id.weather_image);
        temperatureText = (TextView) findViewById(R.id.weather_temperature);
        descriptionText = (TextView) findViewById(R.id.weather_description);
        cityText = (TextView) findViewById(R.id.weather_city);

        // Shadow offset and blur are read as pixel sizes; blur becomes the radius and offset the
        // vertical dy, with dx 0.
        float textShadow =
                getResources().getDimensionPixelSize(
                        R.dimen.weather_view_text_shadow), textBlur =
                getResources().getDimensionPixelSize(
                        R.dimen.weather_view_text_blur);
        int shadowColor =
                getResources()
                        .getColor(R.color.weather_view_text_shadow_color);

        TextView views[] =
                { timeText, dateText, temperatureText, descriptionText,
                        cityText };
        for (TextView v : views) {
            v.setShadowLayer(textBlur, 0, textShadow, shadowColor);
        }

        // Every inflated view adds a new updater, and WeatherManager keeps each one.
        WeatherManager.getInstance(getContext()).addListener(
                new WeatherViewUpdater(this));
    }

    @Override
    public void onClick(View view) {
        // Only the time text and the city/temperature group use this view as their click listener.
        switch (view.getId()) {
            case R.id.weather_time:
                // If no clock app is found, the tap does nothing.
                Intent intent = IntentFinder.findClockIntent(getContext());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.weather_city_temp_parent:// 刷新按钮
                // The refresh runs through asynchronous requests, so the toast only signals that a
                // refresh has started.
                WeatherManager.getInstance(getContext()).refreshWeather();
                Toast.makeText(getContext(), R.string.weather_is_getting,
                        Toast.LENGTH_LONG).show();
                break;
        }

    }

}
