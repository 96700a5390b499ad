/*
 * Robolectric tests of the launcher's device statistics: registering a device id, the one upload
 * of installed apps that follows it, reported events, launch counts and package-install sessions.
 * The tests share two things. One is the app's default preferences, where the registered id is
 * kept under device_id. The other is the static lists in which StubServers records each body it
 * receives, as devices, apps and events. Tests that count uploads call registered() first, so the
 * registration made at the test's start is finished and its bodies are cleared before anything is
 * counted.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galmetra.launcher.setting.SettingsActivity;
import com.galmetra.launcher.stats2.AppVersion;
import com.galmetra.launcher.users.PackageInstallEvent;
import com.galmetra.launcher.users.SessionRegistry;
import com.galmetra.stubs.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTest extends LauncherTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test application's default preferences; reading, removing or clearing device_id here is
     * how each test checks and resets registration.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Waits for the registration this test's start made and its app list, then forgets what was received. */
    private int registered() {
        // The app list is matched on the id followed by a comma, so that, for example, an id of 4
        // does not match a body holding "device_id":42.
        LauncherTestSupport.waitUntil(() -> prefs.contains("device_id") && StubServers.apps.stream()
                .anyMatch(body -> body.contains("\"device_id\":" + prefs.getInt("device_id", -1) + ",")));
        // Later assertions count exact sizes, such as one app list, which the start-up bodies
        // would otherwise inflate.
        StubServers.devices.clear();
        StubServers.apps.clear();
        return prefs.getInt("device_id", -1);
    }

    @Test
    public void aStartRegistersOnceAndSendsTheAppsOnce() throws Exception {
        // The test expects each new registration to get the previous id plus one, so first + 1 and
        // then first + 2 follow below.
        int first = registered();
        LauncherTestSupport.installApp("com.example.notes", "Notes");
        // Clearing every preference removes device_id, so the next AppVersion.init registers anew.
        prefs.edit().clear().commit();
        // 8,388,608 blocks of 4,096 bytes, half of them free: 32 GB of storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8388608, 4194304, 4194304);
        AppVersion.init(app);
        // Waiting for the app list also covers the device body, since the list follows the
        // registration's reply.
        LauncherTestSupport.waitUntil(() -> StubServers.apps.size() == 1);
        assertEquals(first + 1, prefs.getInt("device_id", -1));
        assertEquals(1, StubServers.devices.size());
        // rom_size is the total in whole gigabytes: 8,388,608 × 4,096 = 34,359,738,368 bytes,
        // divided by 1,073,741,824, gives 32, so the free half does not enter it.
        assertEquals(32, new JSONObject(StubServers.devices.get(0)).getInt("rom_size"));
        assertTrue(StubServers.apps.get(0).contains("\"device_id\":" + (first + 1) + ","));
        assertTrue(StubServers.apps.get(0).contains("\"pkg\":\"com.example.notes\""));

        // A second init while device_id is still stored is expected neither to register nor to
        // resend the list; the counts at the end check that.
        AppVersion.init(app);
        // Removing only device_id, unlike the clear() above, is expected to give a second
        // registration but no second app list.
        prefs.edit().remove("device_id").commit();
        AppVersion.init(app);
        LauncherTestSupport.waitUntil(() -> prefs.getInt("device_id", -1) == first + 2);
        // The app list would follow the registration's reply at once.
        LauncherTestSupport.idle(500);
        assertEquals(2, StubServers.devices.size());
        assertEquals(1, StubServers.apps.size());
    }

    @Test
    public void aFailedRegistrationStoresNothingAndTheNextStartRetries() {
        registered();
        prefs.edit().clear().commit();
        // Only the next /mobiles request fails, so the retry at the second init goes through.
        StubServers.failNext("/mobiles");
        AppVersion.init(app);
        // The failure shows only as a log line under the encrypt_json tag, so the test waits on
        // that before checking what was stored.
        LauncherTestSupport.waitUntil(() -> ShadowLog.getLogsForTag("encrypt_json").stream()
                .anyMatch(log -> log.msg.startsWith("register device id error")));
        assertFalse(prefs.contains("device_id"));
        assertTrue(StubServers.apps.isEmpty());

        // With device_id still absent, this init registers again and the app list follows.
        AppVersion.init(app);
        LauncherTestSupport.waitUntil(() -> prefs.contains("device_id") && StubServers.apps.size() == 1);
    }

    @Test
    public void eventsAndTimedScreensReachTheStandIn() {
        // Each event body must hold this text; the trailing comma keeps a longer id with the same
        // leading digits from matching.
        String device = "\"device_id\":" + registered() + ",";
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        // Clicking the sound control is expected to send a quick_setting event of type ring.
        launcher.getQuickSettings().findViewById(R.id.control_sound).performClick();
        LauncherTestSupport.waitUntil(() -> StubServers.events.stream().anyMatch(body -> body.contains(device)
                && body.contains("\"event\":\"quick_setting\"") && body.contains("\"type\":\"ring\"")));
        // setup() then pause() takes the settings screen through resume to pause, after which a
        // preference event carrying a duration is expected.
        Robolectric.buildActivity(SettingsActivity.class).setup().pause();
        LauncherTestSupport.waitUntil(() -> StubServers.events.stream().anyMatch(body -> body.contains(device)
                && body.contains("\"event\":\"preference\"") && body.contains("\"duration\":")));
    }

    @Test
    public void twoLaunchesCountTwo() {
        ComponentName notes = LauncherTestSupport.installApp("com.example.notes", "Notes");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        // The only installed app is expected in the first hotseat cell; the label check guards
        // that before clicking.
        TextView icon = (TextView) launcher.getHotseat().getLayout().getChildAt(0);
        assertEquals("Notes", icon.getText().toString());
        icon.performClick();
        icon.performClick();
        // The test polls rather than asserting at once, as the count may be recorded after the
        // clicks return.
        LauncherTestSupport.waitUntil(() -> HomeScreenTest.usageCount(notes) == 2);
    }

    @Test
    public void installSessionsReachTheRegistryAndTheHomeScreen() throws Exception {
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        SessionRegistry registry = new SessionRegistry(app);
        List<PackageInstallEvent> events = new ArrayList<PackageInstallEvent>();
        // events collects every callback the registry makes, in order, null ones included.
        registry.addListener(events::add);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.example.chess");
        // Creating a session is expected to deliver exactly one event, a null one.
        int chess = installer.createSession(params);
        LauncherTestSupport.idle(0);
        assertEquals(1, events.size());
        assertNull(events.get(0));

        // The package is installed before the commit so that, when the session's end makes the
        // model load, Chess is there to find.
        LauncherTestSupport.installApp("com.example.chess", "Chess");
        // commit needs an IntentSender; an immutable broadcast PendingIntent supplies one, and
        // nothing here listens for it.
        installer.openSession(chess).commit(PendingIntent.getBroadcast(app, 0, new Intent("installed"),
                PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        LauncherTestSupport.idle(0);
        assertEquals("com.example.chess", events.get(1).packageName);
        assertEquals(0, events.get(1).state);
        // No package broadcast comes: only the session's end makes the model load the new app.
        LauncherTestSupport.waitForModel(launcher);
        assertEquals("Chess", ((TextView) launcher.getHotseat().getLayout().getChildAt(0)).getText().toString());

        // An abandoned session is gone from the installer when its end is told, and still ends.
        params.setAppPackageName("com.example.golf");
        int golf = installer.createSession(params);
        LauncherTestSupport.idle(0);
        installer.abandonSession(golf);
        LauncherTestSupport.idle(0);
        // The last event is read, not a fixed index, so the test does not depend on how many
        // events creation and abandonment add.
        assertEquals("com.example.golf", events.get(events.size() - 1).packageName);
        assertEquals(2, events.get(events.size() - 1).state);
        LauncherTestSupport.waitForModel(launcher);
    }
}
