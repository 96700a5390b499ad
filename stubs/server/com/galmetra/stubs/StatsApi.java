/*
 * Stand-in for api.launcher.example, the app's device and statistics API: POST /mobiles registers
 * a device and hands out the next id; POST /events and POST /apps take what StatsReporter sends.
 */
package com.galmetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class StatsApi implements HttpHandler {
    private final AtomicInteger lastId = new AtomicInteger();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        switch (StubServers.route(ex)) {
            case "POST /mobiles":
                StubServers.devices.add(StubServers.body(ex));
                StubServers.reply(ex, 200, "{\"id\":" + lastId.incrementAndGet() + "}");
                break;
            case "POST /events":
                store(ex, StubServers.events);
                break;
            case "POST /apps":
                store(ex, StubServers.apps);
                break;
            default:
                StubServers.notFound(ex);
        }
    }

    private static void store(HttpExchange ex, List<String> into) throws IOException {
        into.add(StubServers.body(ex));
        StubServers.reply(ex, 200, "{\"received\":" + into.size() + "}");
    }
}
