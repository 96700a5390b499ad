/*
 * Robolectric tests of the first-run splash. With the folder checkbox on, the launcher opens a new
 * folder whose picker offers the apps that are not in the hotseat. Each pick or unpick is written
 * to the folder and to launcher.db. A newly installed app joins the picker on the UI thread, and
 * the folder survives a restart without the splash showing again. With the checkbox off, no folder
 * is made. runSplash drives the splash and checks that it announces its end exactly once.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.galmetra.launcher.customviews.FolderSelectPanelPagedView;
import com.galmetra.launcher.wizard.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootFolderTest extends LauncherTestSupport {

    /** Runs the splash the launcher started, with the checkbox tapped taps times, and ends it with OK. */
    private static Launcher runSplash(ActivityController<Launcher> controller, int taps) {
        Launcher launcher = controller.get();
        // The launcher must have started the splash, and that same intent is used to build the
        // splash activity under test.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        for (int i = 0; i < taps; i++) {
            splash.get().findViewById(R.id.create_folder_checkbox_parent).performClick();
        }
        // A one-element array lets the anonymous receiver increase a count that the method can
        // read afterwards.
        int[] sent = new int[1];
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0]++;
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(launcher.getApplicationContext());
        // Registered just before OK, so only broadcasts sent by OK and by the teardown are
        // counted.
        broadcasts.registerReceiver(counter, new IntentFilter(Launcher.SPLASH_OVER));
        splash.get().findViewById(R.id.splash_ok_btn).performClick();
        // Leaving the screen after OK ends nothing more: the splash is over once.
        splash.pause().stop().destroy();
        // Comes before the count is read, because LocalBroadcastManager delivers sendBroadcast
        // through a main-looper handler rather than at once.
        LauncherTestSupport.idle(0);
        broadcasts.unregisterReceiver(counter);
        assertEquals(1, sent[0]);
        return launcher;
    }

    /**
     * Collects the FolderIcon children of every workspace page, in page order and then child
     * order.
     */
    private static List<FolderIcon> folderIcons(Launcher launcher) {
        List<FolderIcon> icons = new ArrayList<FolderIcon>();
        for (int p = 0; p < launcher.getWorkspace().getPageCount(); p++) {
            CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChildAt(i) instanceof FolderIcon) {
                    icons.add((FolderIcon) page.getChildAt(i));
                }
            }
        }
        return icons;
    }

    /** The titles stored in launcher.db for the items inside the folder. */
    private static List<String> storedContents(long folderId) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("launcher.db").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        List<String> titles = new ArrayList<String>();
        // Items inside a folder carry the folder's id as container; ORDER BY _id gives a fixed
        // order for comparing against the pick order. The cursor is closed by try-with-resources,
        // and the database in finally.
        try (Cursor c = db.rawQuery("SELECT title FROM favorites WHERE container = ? ORDER BY _id",
                new String[] { String.valueOf(folderId) })) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return titles;
    }

    /**
     * Flattens the picker's item views page by page, so with 20 items per page, index 20 is the
     * first item of page two.
     */
    private static List<View> pickerItems(FolderSelectPanelPagedView picker) {
        List<View> items = new ArrayList<View>();
        for (int p = 0; p < picker.getPageCount(); p++) {
            CellLayout page = (CellLayout) picker.getPageAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                items.add(page.getChildAt(i));
            }
        }
        return items;
    }

    private static List<String> labels(List<View> views) {
        List<String> result = new ArrayList<String>();
        for (View v : views) {
            // Casts to TextView, so any other kind of view fails the test with a
            // ClassCastException.
            result.add(((TextView) v).getText().toString());
        }
        return result;
    }

    private static List<String> titles(List<AppShortcut> shortcuts) {
        List<String> result = new ArrayList<String>();
        for (AppShortcut s : shortcuts) {
            result.add(s.title.toString());
        }
        return result;
    }

    @Test
    public void checkedSplashOpensFolderWhosePickerFillsItOnce() throws Exception {
        // Titles are zero-padded, App 01 to App 25, so sorting them by text matches their numeric
        // order.
        for (int i = 1; i <= 25; i++) {
            LauncherTestSupport.installApp("com.example.app" + i, String.format("App %02d", i));
        }
        ActivityController<Launcher> controller = LauncherTestSupport.startLauncher();
        // Two taps: off and on again.
        Launcher launcher = runSplash(controller, 2);
        // Back from the splash: no hint is put over the open folder.
        QuickSettingTest.idleFor(4000);
        controller.pause().resume();
        assertFalse(ClingManager.getInstance(launcher).isAnyClingShowing());

        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertEquals(1, folderIcons(launcher).size());
        assertEquals(folder.getFolderIcon(), folderIcons(launcher).get(0));
        FolderSelectPanelPagedView picker = (FolderSelectPanelPagedView) folder.findViewById(R.id.folder_select_panel);
        // Four apps sit in the hotseat: the other 21 fill a page of 20 and one more.
        assertEquals(2, picker.getPageCount());
        List<View> items = pickerItems(picker);
        List<String> offered = labels(items);
        CellLayout hotseat = launcher.getHotseat().getLayout();
        for (int i = 0; i < hotseat.getChildCount(); i++) {
            String label = ((TextView) hotseat.getChildAt(i)).getText().toString();
            // The label is the assertion message, so a failure names the hotseat app that was
            // offered.
            assertFalse(label, offered.contains(label));
        }
        assertEquals(21, offered.size());

        FolderInfo info = folder.getFolderIcon().getFolderInfo();
        // Picking items 0 and 1 adds them in click order, both to the in-memory contents and to
        // the database rows.
        items.get(0).performClick();
        items.get(1).performClick();
        assertEquals(offered.subList(0, 2), titles(info.contents));
        assertEquals(offered.subList(0, 2), storedContents(info.id));
        // Tapping item 0 again unpicks it, which leaves only offered[1], in memory and on disk.
        items.get(0).performClick();
        List<String> kept = offered.subList(1, 2);
        assertEquals(kept, titles(info.contents));
        assertEquals(kept, storedContents(info.id));

        // An app installed while the picker is open joins it; the folder stays open with its picks.
        LauncherTestSupport.installApp("com.example.app26", "App 26");
        LauncherTestSupport.idle(0);
        // The broadcast as the system hands it in; the loader then tells the picker from its own
        // thread, and the picker's list changes on the UI thread only.
        launcher.getModel().onReceive(launcher, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app26")));
        // Reflection reads the picker's private folderItems list, so the test can inspect it
        // before any UI-thread task has run.
        Field pickerApps = FolderSelectPanelPagedView.class.getDeclaredField("folderItems");
        pickerApps.setAccessible(true);
        long deadline = System.currentTimeMillis() + LauncherTestSupport.WAIT_MS;
        // Polls for at most WAIT_MS until the main looper has pending work, meaning the loader
        // thread has posted to it.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        // Still 21: the new app must not be in the list until the posted work runs on the UI
        // thread.
        assertEquals(21, ((List<?>) pickerApps.get(picker)).size());
        LauncherTestSupport.waitForModel(launcher);
        assertEquals(folder, launcher.getWorkspace().getOpenFolder());
        assertEquals(folder.getFolderIcon(), folderIcons(launcher).get(0));
        items = pickerItems(picker);
        // After the rebuild, the one remaining pick, offered[1], is expected first, and App 26,
        // which sorts after App 25, is expected at index 21, the 22nd item.
        assertEquals(offered.get(1), labels(items).get(0));
        assertEquals("App 26", labels(items).get(21));
        // Picking App 26 adds it after the earlier pick, both in memory and in launcher.db.
        items.get(21).performClick();
        kept = List.of(offered.get(1), "App 26");
        assertEquals(kept, titles(info.contents));
        assertEquals(kept, storedContents(info.id));

        controller.pause().stop().destroy();
        // Singletons are cleared, so the new launcher reuses no objects from the previous one and
        // must read the folder back from what was saved.
        LauncherTestSupport.resetSingletons();
        launcher = LauncherTestSupport.startLauncher().get();
        // No activity is started: the splash does not come back on a second start.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertNull(launcher.getWorkspace().getOpenFolder());
        assertEquals(1, folderIcons(launcher).size());
        // The folder and its two picks survive the restart, and the folder is now closed.
        assertEquals(kept, titles(folderIcons(launcher).get(0).getFolderInfo().contents));
    }

    @Test
    public void uncheckedSplashMakesNoFolder() throws Exception {
        LauncherTestSupport.installApp("com.example.notes", "Notes");
        // One tap turns the checkbox off, so OK is given with no folder wanted.
        Launcher launcher = runSplash(LauncherTestSupport.startLauncher(), 1);
        // There may be neither an open folder nor a folder icon on any workspace page.
        assertNull(launcher.getWorkspace().getOpenFolder());
        assertTrue(folderIcons(launcher).isEmpty());
    }
}
