/*
 * Checks that installed apps appear on the hotseat or the first workspace page, that tapping one
 * starts its activity, and that the launch is counted in the usage database, which is read back
 * through SQLite. usageCount is package-visible, so other tests in the package can read the same
 * count.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends LauncherTestSupport {

    private static List<String> labels(CellLayout layout) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Every child is cast to TextView. Any other kind of child throws ClassCastException.
            result.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return result;
    }

    @Test
    public void showsInstalledAppsAndCountsALaunch() throws Exception {
        ComponentName notes = LauncherTestSupport.installApp("com.example.notes", "Notes");
        LauncherTestSupport.installApp("com.example.maps", "Maps");
        Launcher launcher = LauncherTestSupport.startLauncher().get();

        List<String> shown = labels(launcher.getHotseat().getLayout());
        shown.addAll(labels((CellLayout) launcher.getWorkspace().getPageAt(0)));
        // The two apps can land in either place, so both lists are joined. The list is the failure
        // message.
        assertTrue(shown.toString(), shown.contains("Notes") && shown.contains("Maps"));

        View icon = null;
        CellLayout hotseat = launcher.getHotseat().getLayout();
        // Only the hotseat is searched for Notes, and the last matching child wins.
        for (int i = 0; i < hotseat.getChildCount(); i++) {
            if ("Notes".equals(((TextView) hotseat.getChildAt(i)).getText().toString())) {
                icon = hotseat.getChildAt(i);
            }
        }
        assertNotNull(icon);
        icon.performClick();
        assertEquals(notes, shadowOf(launcher).getNextStartedActivity().getComponent());
        // The count is polled rather than read at once, because it can be stored after the click
        // returns.
        LauncherTestSupport.waitUntil(() -> usageCount(notes) == 1);
    }

    /** The launch count stored for a component in the usage database, 0 when none. */
    static int usageCount(ComponentName component) {
        // Opens the app's database file read-only, straight from its path.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("usage.stats.db3").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT time FROM usage WHERE component = ?",
                new String[] { component.flattenToShortString() })) {
            // The time column holds the count. A component with no row counts as 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            // The try-with-resources closes the cursor before this finally closes the database.
            db.close();
        }
    }
}
