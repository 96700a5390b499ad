/*
 * Stand-in for api.map.baidu.com, the map API: GET /location/ip finds the caller's city from its
 * IP, GET /geoconv/v1/ converts coordinates, GET /geocoder/v2/ names the nearest city of the
 * weather stand-in's table.
 */
package com.galmetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class MapApi implements HttpHandler {
    /** IP prefixes and their city. */
    private static final String[][] IP_CITIES = {{"127.", "北京"}, {"10.", "上海"}, {"192.168.", "广州"}};
    /** The shift from GPS to the map's coordinates, about Beijing's. */
    private static final double DX = 0.0065;
    private static final double DY = 0.0060;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        switch (StubServers.route(ex)) {
            case "GET /location/ip":
                locateIp(ex);
                break;
            case "GET /geoconv/v1/":
                StringBuilder result = new StringBuilder();
                for (String point : StubServers.query(ex).get("coords").split(";")) {
                    String[] xy = point.split(",");
                    // Adds one fixed shift to every point, whereas the real conversion's shift
                    // varies with the position.
                    result.append(result.length() == 0 ? "" : ",").append("{\"x\":")
                            .append(Double.parseDouble(xy[0]) + DX).append(",\"y\":")
                            .append(Double.parseDouble(xy[1]) + DY).append('}');
                }
                StubServers.reply(ex, 200, "{\"status\":0,\"result\":[" + result + "]}");
                break;
            case "GET /geocoder/v2/":
                String[] latLng = StubServers.query(ex).get("location").split(",");
                double lat = Double.parseDouble(latLng[0]);
                double lng = Double.parseDouble(latLng[1]);
                WeatherApi.City nearest = WeatherApi.CITIES[0];
                for (WeatherApi.City c : WeatherApi.CITIES) {
                    if (distance(c, lat, lng) < distance(nearest, lat, lng)) {
                        nearest = c;
                    }
                }
                StubServers.reply(ex, 200, "{\"status\":0,\"result\":{\"location\":{\"lng\":" + lng + ",\"lat\":" + lat
                        + "},\"formatted_address\":\"" + nearest.name() + "市\",\"addressComponent\":{\"city\":\""
                        + nearest.name() + "市\"}}}");
                break;
            default:
                StubServers.notFound(ex);
        }
    }

    private static void locateIp(HttpExchange ex) throws IOException {
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        // Fixed cities for loopback and private prefixes, which a real IP lookup cannot place
        // because these addresses are not public.
        for (String[] ipCity : IP_CITIES) {
            if (ip.startsWith(ipCity[0])) {
                for (WeatherApi.City c : WeatherApi.CITIES) {
                    if (c.name().equals(ipCity[1])) {
                        StubServers.reply(ex, 200, "{\"status\":0,\"content\":{\"address\":\"" + c.name()
                                + "市\",\"address_detail\":{\"city\":\"" + c.name() + "市\"},\"point\":{\"x\":\""
                                + c.lng() + "\",\"y\":\"" + c.lat() + "\"}}}");
                        return;
                    }
                }
            }
        }
        StubServers.reply(ex, 200, "{\"status\":1,\"message\":" + StubServers.quote("no city for " + ip) + "}");
    }

    private static double distance(WeatherApi.City c, double lat, double lng) {
        return (c.lat() - lat) * (c.lat() - lat) + (c.lng() - lng) * (c.lng() - lng);
    }
}
