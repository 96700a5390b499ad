/*
 * Stand-in for launcher-api.example, the app's update and feedback API: GET /update describes the
 * current release, GET /download/launcher.apk serves that release's package, POST /feedbacks
 * keeps a feedback sent over HTTPS and answers with it.
 */
package com.galmetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpdateApi implements HttpHandler {
    static final String APK_PATH = "/download/launcher.apk";

    /** A release and its package. */
    record Release(int versionCode, String versionName, int level, String descr, byte[] apk) {
        Release(int versionCode, String versionName, int level, String descr) {
            this(versionCode, versionName, level, descr, zip(versionCode + " " + versionName + "\n"));
        }
    }

    static volatile Release release = new Release(1, "1.0", 0, "First release");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Release r = release;
        switch (StubServers.route(ex)) {
            case "GET /update":
                StubServers.reply(ex, 200, "{\"version\":" + r.versionCode()
                        + ",\"version_name\":" + StubServers.quote(r.versionName())
                        + ",\"level\":" + r.level()
                        + ",\"descr\":" + StubServers.quote(r.descr())
                        + ",\"apk_url\":\"http://launcher-api.example" + APK_PATH + "\""
                        + ",\"apk_md5\":\"" + md5(r.apk()) + "\"}");
                break;
            case "GET " + APK_PATH:
                StubServers.reply(ex, 200, "application/vnd.android.package-archive", r.apk());
                break;
            case "POST /feedbacks":
                if (!(ex instanceof HttpsExchange)) {
                    StubServers.reply(ex, 403, "{\"error\":\"feedback is taken over https only\"}");
                    break;
                }
                String feedback = StubServers.body(ex);
                StubServers.feedbacks.add(feedback);
                StubServers.reply(ex, 200, feedback);
                break;
            default:
                StubServers.notFound(ex);
        }
    }

    /** A package: a zip holding one line that names the version. */
    private static byte[] zip(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
