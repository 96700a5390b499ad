/*
 * Robolectric tests of the clock and today's weather on the home screen. Each test sets the GPS's
 * last known location, or none, starts the launcher and waits until the expected city is shown.
 * Then it checks temperature, description and icon. A broadcast of Launcher.UPDATE_WEATHER makes
 * the launcher fetch again. Two tests change the JVM's default time zone and restore it in
 * finally, so later tests see the original.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The clock and today's weather above the home screen, from the map and weather stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends LauncherTestSupport {
    private Launcher launcher;

    /** Sets the GPS's last known location. */
    private static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        setLocation(location);
    }

    /** null leaves no location, so the city comes from the IP. */
    private static void setLocation(Location location) {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow holds the application's LocationManager state, so the launcher reads this
        // value when it asks for the last GPS fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private String text(int id) {
        return ((TextView) launcher.findViewById(id)).getText().toString();
    }

    /** Waits for the city, then checks temperature, description and icon. */
    private void assertWeather(String city, String temperature, int description, int icon) {
        // Only the city is awaited; the other views are read straight after, so they must be set
        // no later than the city.
        LauncherTestSupport.waitUntil(() -> city.equals(text(R.id.weather_city)));
        assertEquals(temperature, text(R.id.weather_temperature));
        assertEquals(launcher.getString(description), text(R.id.weather_description));
        ImageView image = launcher.findViewById(R.id.weather_image);
        // getCreatedFromResId tells which drawable resource the icon was built from, so the check
        // compares resources, not pixels.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private void broadcastUpdate() {
        launcher.sendBroadcast(new Intent(Launcher.UPDATE_WEATHER));
        LauncherTestSupport.idle(0);
    }

    @Test
    public void showsTheLocatedCityThenTheIpCityOnUpdate() {
        locate(31.2, 121.5);
        launcher = LauncherTestSupport.startLauncher().get();
        assertWeather("上海", "14\u2103", R.string.weather_cloudy, R.drawable.weather_cloudy);

        setLocation(null);
        // With no location, the update falls back to the IP city; MapApi gives 北京 for an address
        // starting 127.
        broadcastUpdate();
        assertWeather("北京", "8\u2103", R.string.weather_sunny, R.drawable.weather_sunny);
    }

    @Test
    public void cityMissingFromAreaIdsFallsBackToTheIp() {
        locate(29.6, 91.1); // 拉萨: the weather API has it, areaids.db does not
        launcher = LauncherTestSupport.startLauncher().get();
        assertWeather("北京", "8\u2103", R.string.weather_sunny, R.drawable.weather_sunny);
    }

    @Test
    public void refusedKeyLeavesTheViewUnchanged() {
        launcher = LauncherTestSupport.startLauncher().get();
        assertWeather("北京", "8\u2103", R.string.weather_sunny, R.drawable.weather_sunny);

        // Only the next key is refused, and the failure shows only in the weather log, so the test
        // waits for that line before checking that the old values are still shown.
        StubServers.rejectNextKey();
        locate(31.2, 121.5);
        broadcastUpdate();
        LauncherTestSupport.waitUntil(() -> ShadowLog.getLogsForTag("weather").stream()
                .anyMatch(log -> log.msg.startsWith("getWeather request failed") && log.msg.contains("bad key")));
        assertWeather("北京", "8\u2103", R.string.weather_sunny, R.drawable.weather_sunny);
    }

    /** True when the key signed at offset minutes from now holds a byte that CP1252 has no character for. */
    private static boolean keyHasUnmappedByte(int offset) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatted in UTC to the minute, so each offset names a different minute and yields a
        // different MAC.
        String date = format.format(new Date(System.currentTimeMillis() + offset * 60000L));
        byte[] mac = StubServers.weatherMac("101010100", "forecast_f", date);
        // Decoding as CP1252 turns a byte it has no character for into U+FFFD, which encodes back
        // as '?', so the round trip differs when such a byte is present.
        return !Arrays.equals(mac, new String(mac, "CP1252").getBytes("CP1252"));
    }

    @Test
    public void keyIsAcceptedWhateverBytesItsSignatureHolds() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone whose current and next minute both sign 北京's request with such a byte.
            int offset = 0;
            // Both this minute and the next must qualify, so a request signed just after the
            // minute turns over during start-up still gets such a key.
            while (!keyHasUnmappedByte(offset) || !keyHasUnmappedByte(offset + 1)) {
                offset++;
            }
            // Local time now reads as UTC plus offset minutes, the times keyHasUnmappedByte
            // signed; with offset 3, UTC 12:00 shows as 12:03.
            TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "signing"));
            launcher = LauncherTestSupport.startLauncher().get();
            assertWeather("北京", "8\u2103", R.string.weather_sunny, R.drawable.weather_sunny);
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void clockShowsTheTimeAndFollowsATimeChange() {
        launcher = LauncherTestSupport.startLauncher().get();
        assertTime();

        TimeZone zone = TimeZone.getDefault();
        try {
            // Half an hour off, so the minutes change too.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 19800000 ? "GMT+06:00" : "GMT+05:30"));
            // The clock is checked again only after this broadcast, so the test shows it redraws
            // on a time change.
            launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            LauncherTestSupport.idle(0);
            assertTime();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The time shown is weather_time_format with the hour and minute zero-padded, now or a minute ago. */
    private void assertTime() {
        String shown = text(R.id.weather_time);
        Calendar now = Calendar.getInstance();
        String expected = null;
        // Tries now and then one minute earlier, so a minute turning over between drawing and
        // checking still passes; expected keeps the last text tried, for the failure message.
        for (int i = 0; i < 2 && !shown.equals(expected); i++) {
            // HOUR_OF_DAY runs 0 to 23, so the clock is checked as 24-hour: 9:05 gives 09 and 05.
            expected = launcher.getString(R.string.weather_time_format, String.format("%02d", now.get(Calendar.HOUR_OF_DAY)),
                    String.format("%02d", now.get(Calendar.MINUTE)));
            now.add(Calendar.MINUTE, -1);
        }
        assertEquals(expected, shown);
    }
}
