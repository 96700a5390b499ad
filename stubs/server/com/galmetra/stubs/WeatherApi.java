/*
 * Stand-in for open.weather.com.cn, the weather API: GET /data/ checks the request's key, the
 * HMAC-SHA1 signature WeatherManager computes, and answers the forecast of the area id from a
 * small table of cities (also the map stand-in's city table).
 */
package com.galmetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class WeatherApi implements HttpHandler {
    /** The app's account: requests carry the appid's first 6 characters, signed with the full one. */
    private static final String APPID = "YOUR_WEATHER_APPID";
    private static final String PRIVATE_KEY = "YOUR_WEATHER_PRIVATE_KEY";

    /** A city, where it lies, and its forecast: temperatures in °C and the app's weather codes. */
    record City(String name, String areaId, double lat, double lng, int dayTemp, int nightTemp, int dayCode, int nightCode) {
    }

    /** Set by the tests: the next request's key is refused as if it were wrong. */
    static volatile boolean rejectNextKey;

    static final City[] CITIES = {
            new City("北京", "101010100", 39.90, 116.40, 8, -2, 0, 0),
            new City("上海", "101020100", 31.23, 121.47, 14, 7, 1, 1),
            new City("天津", "101030100", 39.13, 117.20, 7, -3, 0, 1),
            new City("重庆", "101040100", 29.56, 106.55, 13, 9, 2, 2),
            new City("广州", "101280101", 23.13, 113.26, 22, 15, 3, 3),
            new City("深圳", "101280601", 22.54, 114.06, 23, 17, 1, 0),
            new City("杭州", "101210101", 30.27, 120.15, 12, 5, 7, 7),
            new City("南京", "101190101", 32.06, 118.80, 10, 3, 1, 2),
            new City("成都", "101270101", 30.66, 104.07, 12, 6, 2, 7),
            new City("武汉", "101200101", 30.59, 114.31, 11, 4, 0, 1),
            new City("拉萨", "101140101", 29.65, 91.13, 9, -5, 0, 0), // not in the app's areaids.db
    };

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!StubServers.route(ex).equals("GET /data/")) {
            StubServers.notFound(ex);
            return;
        }
        Map<String, String> q = StubServers.query(ex);
        if (!APPID.substring(0, 6).equals(q.get("appid")) || !signature(q).equals(q.get("key").strip())
                || rejectNextKey) {
            rejectNextKey = false;
            StubServers.reply(ex, 403, "{\"error\":\"bad key\"}");
            return;
        }
        for (City c : CITIES) {
            if (c.areaId().equals(q.get("areaid"))) {
                StubServers.reply(ex, 200, String.format("{\"c\":{\"c1\":\"%s\",\"c3\":\"%s\"},"
                                + "\"f\":{\"f1\":[{\"fa\":\"%d\",\"fb\":\"%d\",\"fc\":\"%d\",\"fd\":\"%d\"}]}}",
                        c.areaId(), c.name(), c.dayTemp(), c.dayCode(), c.nightTemp(), c.nightCode()));
                return;
            }
        }
        StubServers.reply(ex, 404, "{\"error\":\"unknown areaid\"}");
    }

    /** The key for the url the app signed: the Base64 of its HMAC-SHA1 under the private key. */
    private static String signature(Map<String, String> q) {
        return Base64.getEncoder().encodeToString(mac(q.get("areaid"), q.get("type"), q.get("date")));
    }

    static byte[] mac(String areaId, String type, String date) {
        try {
            String signed = "http://open.weather.com.cn/data/?areaid=" + enc(areaId)
                    + "&type=" + enc(type) + "&appid=" + enc(APPID) + "&date=" + enc(date);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(PRIVATE_KEY.getBytes(), "HmacSHA1"));
            return mac.doFinal(signed.getBytes());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
