/*
 * Stand-in for the remote servers the app calls: its own API (api.launcher.example,
 * launcher-api.example), Baidu's map API (api.map.baidu.com) and the weather API
 * (open.weather.com.cn). All are served on 127.0.0.1 ports 80 and 443 and told apart by the Host
 * header; stubs/hosts points the names here and stubs/stub.jks holds the certificate.
 */
package com.galmetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    /** Bodies received, oldest first: device registrations, stats events, app lists, feedbacks. */
    public static final List<String> devices = new CopyOnWriteArrayList<>();
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<String> apps = new CopyOnWriteArrayList<>();
    public static final List<String> feedbacks = new CopyOnWriteArrayList<>();

    private static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static final Map<String, HttpHandler> hosts = Map.of(
            "api.launcher.example", new StatsApi(),
            "launcher-api.example", new UpdateApi(),
            "api.map.baidu.com", new MapApi(),
            "open.weather.com.cn", new WeatherApi());
    private static boolean started;

    private StubServers() {
    }

    /** Starts both servers once; their threads are daemons, as they inherit it from the starter. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        FutureTask<Void> task = new FutureTask<>(() -> {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubServers::handle);
                // A thread an exchange, so one stalled TLS handshake does not hold up the others.
                server.setExecutor(Executors.newCachedThreadPool(StubServers::daemon));
                server.start();
            }
            return null;
        });
        Thread starter = new Thread(task, "stub-servers");
        starter.setDaemon(true);
        starter.start();
        try {
            task.get();
        } catch (Exception e) {
            throw new IllegalStateException("stub servers failed to start", e);
        }
        started = true;
    }

    private static Thread daemon(Runnable r) {
        Thread thread = new Thread(r, "stub-exchange");
        thread.setDaemon(true);
        return thread;
    }

    /** Sets what /update offers; the served apk and its MD5 follow. */
    public static void setRelease(int versionCode, String versionName, int level, String descr) {
        UpdateApi.release = new UpdateApi.Release(versionCode, versionName, level, descr);
    }

    /** Makes the next request to this path (e.g. "/mobiles") answer 500. */
    public static void failNext(String path) {
        failing.add(path);
    }

    /** Makes the weather stand-in refuse the next request's key. */
    public static void rejectNextKey() {
        WeatherApi.rejectNextKey = true;
    }

    /** The HMAC-SHA1 the weather stand-in expects a request for this area, type and date to be signed with. */
    public static byte[] weatherMac(String areaId, String type, String date) {
        return WeatherApi.mac(areaId, type, date);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(
                System.getProperty("javax.net.ssl.trustStore", "stubs/stub.jks"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            HttpHandler api = hosts.get(host);
            if (failing.remove(ex.getRequestURI().getPath())) {
                reply(ex, 500, "{\"error\":\"failing as asked\"}");
            } else if (api == null) {
                reply(ex, 404, "{\"error\":\"unknown host\"}");
            } else {
                api.handle(ex);
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "{\"error\":" + quote(String.valueOf(e)) + "}");
        } finally {
            ex.close();
        }
    }

    static String route(HttpExchange ex) {
        return ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
    }

    /** The decoded query parameters; a '+' stays a '+', as in a signature. */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return params;
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : c);
        }
        return b.append('"').toString();
    }

    static void reply(HttpExchange ex, int code, String json) throws IOException {
        reply(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    static void notFound(HttpExchange ex) throws IOException {
        reply(ex, 404, "{\"error\":" + quote("no route " + route(ex)) + "}");
    }
}
