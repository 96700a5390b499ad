/*
 * Refreshes weather for registered listeners by finding a location, resolving it to a city,
 * mapping the city to an area id and requesting a signed forecast. refreshWeather takes the last
 * known location from the GPS, network and passive providers in that order. With a location it
 * asks the Baidu coordinate conversion service; otherwise it asks the Baidu IP location service.
 * fetchCityName reverse-geocodes coordinates, and fetchWeatherByCity turns a city into an area id
 * and sends the forecast request. Each request goes through the shared ApiClient with a callback
 * object that is given this manager, and notifyListeners passes a WeatherData to every registered
 * WeatherCallback.
 */
package com.galmetra.launcher.weathers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import com.galmetra.launcher.stats.ApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 天气的相关类， 包含更新，读取，分发给各个listener等方法
 * 
 */
public class WeatherManager {

    private volatile static WeatherManager instance = null;
    private Context context;
    /**
     * Registered listeners; this class only ever adds to the list.
     */
    private ArrayList<WeatherCallback> listeners = new ArrayList<WeatherCallback>();
    private ApiClient httpClient;

    public static WeatherManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager(context);
                }
            }
        }
        return instance;
    }

    private WeatherManager(Context context) {
        this.context = context;
        this.httpClient = ApiClient.getInstance(this.context);
    }

    public void scheduleWeatherUpdate() {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Hourly inexact repeating alarm whose first trigger time, 0, is already past, so the
        // first broadcast fires right away; RTC does not wake a sleeping device.
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                0, AlarmManager.INTERVAL_HOUR, PendingIntent
                        .getBroadcast(context, 0, new Intent(
                                "com.galmetra.launcher.UPDATE_WEATHER"), 0));

    }

    public void addListener(WeatherCallback listener) {
        listeners.add(listener);
    }

    public void notifyListeners(WeatherData result) {
        for (WeatherCallback listener : listeners) {
            listener.onWeatherLoaded(result);
        }
    }

    public void refreshWeather() {
        // Skips all location and network work while nobody is listening.
        if (listeners.size() == 0) {
            return;
        }
        LocationManager locationManager =
                (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Each provider is tried only while no location has been found yet; an exception, such
            // as a missing permission or absent provider, is logged and the next provider is
            // tried.
            location =
                    locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            Log.d("weather", "get gps provider location error = " + e);
        }
        if (location == null) {
            try {
                location =
                        locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                Log.d("weather", "get network provider location error = " + e);
            }
        }

        if (location == null) {
            try {
                location =
                        locationManager
                                .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            } catch (Exception e) {
                Log.d("weather", "get passive provider location error = " + e);
            }
        }

        if (location != null) {
            convertBaiduCoordinates(location);
        } else {
            fetchLocationByIp();
        }
    }

    private String buildSignatureCode() {
        // Builds the mcode parameter as a certificate fingerprint, ";" and the package name.
        return "YOUR_SIGNING_SHA1"
                + ";" + context.getPackageName();
    }

    /** 根据宿主ip去获取对应的location */
    public void fetchLocationByIp() {
        Log.d("weather", "getLocationByIP");

        String ak = "YOUR_BAIDU_AK";
        String mcode = buildSignatureCode();

        // Parameters are concatenated as they are, without URL encoding.
        String params = "?";
        params += "ak=" + ak;
        params += "&";
        params += "mcode=" + mcode;

        IpLocationCallback handler = new IpLocationCallback(this);
        httpClient.get("http://api.map.baidu.com/location/ip" + params, handler);
    }

    /** 从gps中提取location信息 ， 百度地图api有提供该接口 */
    public void convertBaiduCoordinates(Location location) {
        Log.d("weather", "getBaiduLocation");

        String ak = "YOUR_BAIDU_AK";
        String mcode = buildSignatureCode();

        String params = "?";
        // The conversion request takes longitude first, e.g. coords=116.4,39.9.
        params += "coords=" + location.getLongitude() + "," + location.getLatitude();
        params += "&";
        params += "ak=" + ak;
        params += "&";
        params += "mcode=" + mcode;

        BaiduLocationCallback handler = new BaiduLocationCallback(this);
        httpClient.get("http://api.map.baidu.com/geoconv/v1/" + params, handler);
    }

    public void fetchCityName(double longitude, double latitude) {
        Log.d("weather", "getCityName");

        String ak = "YOUR_BAIDU_AK";
        String output = "json";
        String mcode = buildSignatureCode();

        String params = "?";
        // The geocoder takes latitude first, the reverse of the conversion order, e.g.
        // location=39.9,116.4; output=json asks for a JSON reply.
        params += "location=" + latitude + "," + longitude;
        params += "&";
        params += "ak=" + ak;
        params += "&";
        params += "mcode=" + mcode;
        params += "&";
        params += "output=" + output;

        CityNameCallback handler = new CityNameCallback(this);
        httpClient.get("http://api.map.baidu.com/geocoder/v2/" + params, handler);
    }

    /**
     * 计算开发者请求天气api的key生成
     */
    private static String computeHmacSha1(String value, String key)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException {
        final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
        SecretKeySpec signingKey =
                new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        mac.init(signingKey);
        // ISO-8859-1 is used both here and when the result is read back: it maps every byte to a
        // char and back, so the raw MAC bytes pass through a String unchanged before Base64 encoding.
        return new String(mac.doFinal(value.getBytes()), "ISO-8859-1");
    }

    /**
     * Falls back to IP location only when the city has no area id and tryOtherMethod is true;
     * passing false ends the chain with a log line instead of another lookup.
     */
    void fetchWeatherByCity(String city, boolean tryOtherMethod) {
        AreaIdDatabase areaIdDatabase = AreaIdDatabase.getInstance(context);
        String areaId = areaIdDatabase.getAreaId(city);
        Log.d("weather", "city name : " + city + " areaid" + areaId);
        if (areaId == null && tryOtherMethod) {
            fetchLocationByIp();
        } else if (areaId != null) {
            fetchWeatherByAreaId(areaId);
        } else {
            Log.d("weather", "weather id = null");
        }
    }

    private String getFormattedTime() {
        // yyyyMMddHHmm gives a 12-digit local timestamp to the minute, which is both signed and
        // sent as the date parameter.
        return DateFormat.format("yyyyMMddHHmm", Calendar.getInstance())
                .toString();
    }

    private void fetchWeatherByAreaId(String areaid) {
        try {
            String appid = "YOUR_WEATHER_APPID";
            String privateKey = "YOUR_WEATHER_PRIVATE_KEY";
            String type = "forecast_f";
            String timestamp = getFormattedTime();

            // All four parameters are URL-encoded; this exact string, before the app id is
            // shortened, is what gets signed.
            String url = "http://open.weather.com.cn/data/?";
            url += "areaid=" + URLEncoder.encode(areaid, "UTF-8");
            url += "&";
            url += "type=" + URLEncoder.encode(type, "UTF-8");
            url += "&";
            url += "appid=" + URLEncoder.encode(appid, "UTF-8");
            url += "&";
            url += "date=" + URLEncoder.encode(timestamp, "UTF-8");

            // signature阶段
            String signatureResult = computeHmacSha1(url, privateKey);
            // Base64.DEFAULT adds a trailing newline, which the URL encoding below turns into %0A
            // along with any +, / and = characters.
            signatureResult =
                    Base64.encodeToString(signatureResult.getBytes("ISO-8859-1"),
                            Base64.DEFAULT);
            // After signing, the encoded app id in the URL is replaced by its first six
            // characters, so the signature covers the full id while the request carries the
            // shortened one.
            appid = appid.substring(0, 6);
            String matchStr = URLEncoder.encode("YOUR_WEATHER_APPID", "UTF-8");
            String replStr = URLEncoder.encode(appid, "UTF-8");
            url = url.replace(matchStr, replStr);

            url += "&";
            // key is appended after the signature is computed, so it is not part of the signed
            // string.
            url += "key=" + URLEncoder.encode(signatureResult, "UTF-8");

            WeatherResponseHandler handler = new WeatherResponseHandler(this);
            httpClient.get(url, handler);
        } catch (Exception e) {
            Log.d("weather", "getWeather error : " + e);
        }
    }

}
