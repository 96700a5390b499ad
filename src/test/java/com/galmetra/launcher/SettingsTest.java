/*
 * Tests the settings screens: a manual update check reached from the launcher menu, which
 * downloads a release and starts the installer only for a file matching it; a check against a
 * release that is not newer; an automatic check that skips a version the user ignored; and the
 * feedback form. The DownloadedFiles shadow remembers the last enqueued download and answers every
 * query with that request's destination, or with no file when failed is set.
 * StubServers.setRelease decides what a check finds, and the class puts back the first release
 * when it ends. Each test starts with no recorded feedbacks and no failure.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmetra.launcher.setting.FeedbackActivity;
import com.galmetra.launcher.setting.SettingsActivity;
import com.galmetra.launcher.setting.UpdateCheckFragment;
import com.galmetra.stubs.StubServers;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.DownloadedFiles.class)
public class SettingsTest extends LauncherTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's rows lack the file name; these name the request's destination, as the platform's do. */
    @Implements(DownloadManager.class)
    public static class DownloadedFiles extends ShadowDownloadManager {
        /**
         * Each enqueue overwrites this, so only the latest download can be queried or completed.
         */
        static long lastId;
        /** A failed or cancelled download: its row names no file. */
        static boolean failed;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            return lastId = super.enqueue(request);
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // One row with one column whatever the query asks, so any id reads the latest request.
            MatrixCursor rows = new MatrixCursor(new String[] { DownloadManager.COLUMN_LOCAL_FILENAME });
            rows.addRow(new Object[] { failed ? null : destination() });
            return rows;
        }

        static String destination() {
            // Looks up the recorded request for lastId through Robolectric's download manager
            // shadow and returns the path of its destination file.
            ShadowRequest request = Shadow.extract(
                    shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                            .getSystemService(Application.DOWNLOAD_SERVICE)).getRequest(lastId));
            return request.getDestination().getPath();
        }
    }

    @AfterClass
    public static void restoreRelease() {
        // Other test classes share StubServers, so the release they expect is put back.
        StubServers.setRelease(1, "1.0", 0, "First release");
    }

    @Before
    public void setUp() throws Exception {
        StubServers.feedbacks.clear();
        DownloadedFiles.failed = false;
    }

    private static AlertDialog waitForDialog() {
        // The dialog can appear after a network reply, so it is polled until one exists.
        LauncherTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void checkNow(SettingsActivity settings) {
        UpdateCheckFragment fragment = (UpdateCheckFragment) settings.getFragmentManager()
                .findFragmentById(R.id.setting_content_frame);
        Preference update = fragment.findPreference(settings.getString(R.string.check_update_pref_key));
        // Calls the preference's click listener directly instead of clicking a list row.
        update.getOnPreferenceClickListener().onPreferenceClick(update);
    }

    private void downloadCompletes() {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadedFiles.lastId));
        // idle(0) runs the main looper, so the completion receiver handles the broadcast before
        // the asserts.
        LauncherTestSupport.idle(0);
    }

    @Test
    public void manualCheckFromTheMenuDownloadsAndInstallsOnlyAMatchingFile() throws Exception {
        // Release 1000 is set, so the check must offer an update.
        StubServers.setRelease(1000, "2.0", 10, "Faster search");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        RoboMenu menu = new RoboMenu(launcher);
        launcher.onCreateOptionsMenu(menu);
        assertTrue(launcher.onOptionsItemSelected(menu.findItem(R.id.menu_settings)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Cleared so that the only start later read from the app is the installer.
        shadowOf(app).clearNextStartedActivities();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals(launcher.getString(R.string.setting_title), menu.findItem(R.id.menu_settings).getTitle().toString());
        assertEquals(launcher.getString(R.string.setting_title), settings.getTitle().toString());
        // Up is taken by the framework, which goes to the parent activity (the host doesn't carry that out).
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(Launcher.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());
        checkNow(settings);

        AlertDialog dialog = waitForDialog();
        assertEquals("Faster search", shadowOf(dialog).getMessage().toString());
        // The positive button enqueues the download, which gives lastId and the request's URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherTestSupport.idle(0);
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE))
                .getRequest(DownloadedFiles.lastId);
        String url = ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).getUri().toString();
        File apk = new File(DownloadedFiles.destination());
        apk.getParentFile().mkdirs();

        // A failed download names no file, so nothing may be installed.
        DownloadedFiles.failed = true;
        downloadCompletes();
        assertNull(shadowOf(app).getNextStartedActivity());
        DownloadedFiles.failed = false;
        // A file whose contents do not match the release must not be installed either.
        Files.write(apk.toPath(), "damaged".getBytes());
        downloadCompletes();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Fetches the release's real bytes from the request's URL, so the file now matches and the
        // installer starts.
        try (InputStream in = new URL(url).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        downloadCompletes();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void manualCheckAgainstAnOlderReleaseSaysThereIsNoUpdate() {
        // Release 1 is not newer, so the check ends with a toast and no dialog.
        StubServers.setRelease(1, "1.0", 50, "Same as installed");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        checkNow(settings);
        LauncherTestSupport.waitUntil(() -> ShadowToast.showedToast(settings.getString(R.string.check_update_no_update)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void automaticCheckSkipsAnIgnoredVersion() {
        StubServers.setRelease(1001, "2.1", 50, "Themes");
        LauncherTestSupport.startLauncher();
        AlertDialog dialog = waitForDialog();
        // The neutral button marks 2.1 as ignored. reset clears the dialog so the second start's
        // result can be seen.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LauncherTestSupport.idle(0);
        ShadowAlertDialog.reset();

        LauncherTestSupport.startLauncher();
        // Nothing shows when the check ends, so give the reply time to arrive.
        LauncherTestSupport.idle(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackSendsOnceAReasonOrMessageIsGiven() throws Exception {
        Intent intent = new Intent(SettingsActivity.FEEDBACK_ACTION);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals(feedback.getString(R.string.feedback_title), feedback.getTitle().toString());
        assertTrue(shadowOf(feedback).clickMenuItem(android.R.id.home));
        assertEquals(SettingsActivity.class.getName(), feedback.getParentActivityIntent().getComponent().getClassName());
        Button send = feedback.findViewById(R.id.feedback_submit_button);
        EditText message = feedback.findViewById(R.id.feedback_message);
        View slow = feedback.findViewById(R.id.feedback_item_too_slow);
        // Send stays disabled until a reason or a message is given, and is disabled again once
        // both are cleared.
        assertFalse(send.isEnabled());
        message.setText("Icons blur");
        assertTrue(send.isEnabled());
        message.setText("");
        assertFalse(send.isEnabled());
        slow.performClick();
        assertTrue(send.isEnabled());
        slow.performClick();
        assertFalse(send.isEnabled());

        // With both the reason and the text given, the sent message joins the reason's label and
        // the text with ", ".
        slow.performClick();
        message.setText("Icons blur");
        ((EditText) feedback.findViewById(R.id.contact_info)).setText("me@example.com");
        send.performClick();
        LauncherTestSupport.waitUntil(() -> ShadowToast.showedToast(feedback.getString(R.string.feedback_send_successful)));
        // The first recorded feedback body is parsed as JSON.
        JSONObject body = new JSONObject(StubServers.feedbacks.get(0));
        assertEquals("me@example.com", body.getString("email"));
        assertEquals("Too slow, Icons blur", body.getString("message"));
    }
}
