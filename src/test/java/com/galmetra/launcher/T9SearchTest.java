/*
 * Robolectric test of the T9 search panel. A swipe down opens it, keys on its panel grid filter
 * the installed apps by label, and a launch from the results closes it and is kept as history,
 * shown while the query is empty. The helpers use the launcher and search fields the test sets
 * after start, so they must be set first. Each swipe helper waits until the panel reports
 * SEARCHING.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmetra.launcher.customviews.SearchState;
import com.galmetra.launcher.customviews.T9SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class T9SearchTest extends LauncherTestSupport {
    private Launcher launcher;
    private T9SearchView search;

    /** A downward swipe on the launcher's root, then the open animations run to their end. */
    private void swipeDown() {
        View root = launcher.findViewById(R.id.launcher);
        // Down at y 300, a move to y 900 after 50 ms and up at 100 ms: a 600-pixel drag straight
        // down at x 300, every event stamped from one uptime so the gesture's speed is fixed.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 900, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 900, 0));
        LauncherTestSupport.waitUntil(() -> search.getState() == SearchState.SEARCHING);
    }

    /** The same from the date line, a spot that takes no touch. */
    private void swipeDownFromDate() {
        QuickSettingTest.swipeFromDate(launcher, launcher.findViewById(R.id.launcher).getHeight() / 2f);
        LauncherTestSupport.waitUntil(() -> search.getState() == SearchState.SEARCHING);
    }

    private void press(int... keys) {
        GridView panel = (GridView) search.findViewById(R.id.t9_panel);
        for (int key : keys) {
            // Children are indexed from the first visible item, so the key's grid position is
            // shifted by it to find the view.
            panel.getChildAt(key - panel.getFirstVisiblePosition()).performClick();
        }
        LauncherTestSupport.idle(0);
    }

    /** The labels in the results grid, which shows the history when the query is empty. */
    private List<String> shown() {
        LauncherTestSupport.idle(0);
        GridView grid = (GridView) search.findViewById(R.id.t9_search_results);
        List<String> labels = new ArrayList<String>();
        // A hidden grid counts as no results, so an empty list means either that nothing matched
        // or that the grid is not shown.
        if (grid.getVisibility() == View.VISIBLE) {
            // Only laid-out children are read, so the list holds what the grid has drawn, not
            // every adapter item.
            for (int i = 0; i < grid.getChildCount(); i++) {
                labels.add(((TextView) grid.getChildAt(i)).getText().toString());
            }
        }
        return labels;
    }

    @Test
    public void findsChineseNameByInitialsAndRemembersTheLaunch() {
        ComponentName weibo = LauncherTestSupport.installApp("com.example.weibo", "微博");
        LauncherTestSupport.installApp("com.example.xbox", "Xbox");
        LauncherTestSupport.installApp("com.example.camera", "Camera");
        ActivityController<Launcher> controller = LauncherTestSupport.startLauncher();
        launcher = controller.get();
        search = launcher.getSearchView();

        swipeDown();
        // The first opening builds the index on a worker thread.
        LauncherTestSupport.waitUntil(() -> launcher.getModel().getAllAppsList().data.stream()
                .allMatch(app -> app.searchName != null));
        // 微博 is "wei bo": initials 9 2 come before Xbox, whose spelled digits 9269 start with 92.
        press(8, 1);
        assertEquals(List.of("微博", "Xbox"), shown());

        GridView results = (GridView) search.findViewById(R.id.t9_search_results);
        // Clicking the first result is expected to launch that app and hide the panel, and this
        // launch is what fills the history.
        results.getChildAt(0).performClick();
        assertEquals(weibo, shadowOf(launcher).getNextStartedActivity().getComponent());
        LauncherTestSupport.waitUntil(() -> search.getState() == SearchState.HIDDEN);

        // Opened again with no query, the grid shows the history: the one app just launched.
        swipeDownFromDate();
        assertEquals(List.of("微博"), shown());
        press(11);
        assertEquals(List.of("微博"), shown());

        // Clearing the history leaves an empty grid and puts the hint back in the input title.
        search.findViewById(R.id.t9_clean_history).performClick();
        assertEquals(List.of(), shown());
        assertEquals(launcher.getString(R.string.t9_search_hint),
                ((TextView) search.findViewById(R.id.t9_input_title)).getText().toString());

        launcher.onBackPressed();
        LauncherTestSupport.waitUntil(() -> search.getState() == SearchState.HIDDEN);

        swipeDown();
        // A HOME intent while searching must hide the panel at once: the state is checked without
        // waiting.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertEquals(SearchState.HIDDEN, search.getState());
    }
}
