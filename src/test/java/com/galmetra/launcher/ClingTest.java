/*
 * Robolectric tests of the launcher's first-use hints: the default-launcher cling and the home
 * chooser it leads to, the badges that end by themselves and hand over to the next cling, the
 * quick-setting and T9 search clings, and the overlay wizard step's check of a resolver screen.
 * Frames are paused, so the clings' animations advance only when a test moves the main looper's
 * clock through QuickSettingTest.idleFor. start and resume therefore pair each model load with
 * running frames. ClingManager.getInstance gives the state that each step asserts on. Clearing the
 * singletons in the middle of a test makes a second start behave like a new process.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.launcher.customviews.SearchState;
import com.galmetra.launcher.wizard.FakeLauncher;
import com.galmetra.launcher.wizard.OverlayWizardStep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClingTest extends LauncherTestSupport {

    @Before
    public void setUp() throws Exception {
        // Frames (and so animations) advance only with the looper's clock.
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the launcher and draws its first frames, which start the clings' and badges' animations. */
    private static ActivityController<Launcher> start() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        // 100 ms of frames lets the first frames draw before the wait for the model.
        QuickSettingTest.idleFor(100);
        waitForModelWithFrames(controller.get());
        return controller;
    }

    /** Pauses and resumes the launcher, which reloads its model, and waits for it with frames running. */
    private static void resume(ActivityController<Launcher> controller) {
        controller.pause().resume();
        waitForModelWithFrames(controller.get());
    }

    /** Waits for the model with frames advancing, so that a bind queued behind a frame still runs. */
    private static void waitForModelWithFrames(Launcher launcher) {
        // Gives up after the same WAIT_MS as the base class's waits.
        long deadline = System.currentTimeMillis() + LauncherTestSupport.WAIT_MS;
        // Unlike LauncherTestSupport.waitForModel, each round also advances the clock, so a bind
        // posted behind a frame callback can run.
        while (launcher.getLauncherApplication().isLaunching()) {
            if (System.currentTimeMillis() >= deadline) {
                fail("the model did not load");
            }
            // Each round sleeps 10 ms for worker threads and then runs one 16 ms frame.
            LauncherTestSupport.idle(10);
            QuickSettingTest.idleFor(16);
        }
    }

    /** Another home app that the system resolves first, so the launcher is not the default home. */
    private static void installOtherHome() {
        // First installed as an ordinary launchable app, pkg + ".Main".
        ComponentName other = LauncherTestSupport.installApp("com.example.home", "Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The HOME plus DEFAULT filter makes the package manager report the app as a home
        // activity, so the launcher is not the only one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, filter);
    }

    /** The view on top of the launcher's root: a cling or badge when one is up. */
    private static ViewGroup top(Launcher launcher) {
        ViewGroup root = (ViewGroup) launcher.findViewById(R.id.launcher);
        // The last child draws on top. The cast throws ClassCastException if that child is a plain
        // View.
        return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
    }

    /** The home intent was started for request 10087, and the fake home activity is disabled again. */
    private static void assertHomeChooserStarted(Launcher launcher) {
        // Takes the oldest start that has not been read yet. A null result fails on the next line
        // with a NullPointerException.
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(10087, started.requestCode);
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_HOME));
        // The FakeLauncher component must end disabled after the chooser has been started.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcher.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(launcher, FakeLauncher.class)));
    }

    private static String setDefaultHint(Launcher launcher) {
        // The hint's text is formatted with the application name as its argument.
        return launcher.getString(R.string.set_huhu_default_21, launcher.getString(R.string.application_name));
    }

    @Test
    public void defaultLauncherClingLeadsToTheHomeChooserAndStaysDismissed() throws Exception {
        // With another home installed the launcher is not the default, so the default-launcher
        // cling shows on start.
        installOtherHome();
        ActivityController<Launcher> controller = start();
        Launcher launcher = controller.get();
        ClingManager clings = ClingManager.getInstance(launcher);
        assertTrue(clings.isDefaultLauncherClingShowing());

        // The top view is the cling itself, so this click dismisses it and opens the confirmation
        // dialog.
        top(launcher).performClick();
        QuickSettingTest.idleFor(500);
        assertFalse(clings.isDefaultLauncherClingShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts request 10087 and shows the hint toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QuickSettingTest.idleFor(100);
        assertHomeChooserStarted(launcher);
        assertEquals(setDefaultHint(launcher), ShadowToast.getTextOfLatestToast());

        // Destroying the launcher and clearing the singletons acts as a new process. The dismissal
        // must survive this, and the next hint in line is the quick-setting cling.
        controller.pause().stop().destroy();
        LauncherTestSupport.resetSingletons();
        launcher = start().get();
        clings = ClingManager.getInstance(launcher);
        assertFalse(clings.isDefaultLauncherClingShowing());
        assertTrue(clings.isQuickSettingClingShowing());
    }

    @Test
    public void homeChooserAnswerIsFollowedUp() {
        // This device's helper never reports the default enabled, so no tap starts request 10086:
        // its answer is handed in as the system would.
        Launcher launcher = start().get();
        // The empty loop drains every start recorded so far, so the asserts below see only what
        // onActivityResult starts.
        while (shadowOf(launcher).getNextStartedActivityForResult() != null) {
            // drops what the start opened
        }
        // RESULT_OK for 10086 still starts request 10087, but shows no toast. RESULT_CANCELED does
        // the same and adds the hint toast.
        launcher.onActivityResult(10086, Activity.RESULT_OK, null);
        assertHomeChooserStarted(launcher);
        assertNull(ShadowToast.getLatestToast());
        launcher.onActivityResult(10086, Activity.RESULT_CANCELED, null);
        assertHomeChooserStarted(launcher);
        assertEquals(setDefaultHint(launcher), ShadowToast.getTextOfLatestToast());
        // Cancelling request 10087 itself starts nothing further.
        launcher.onActivityResult(10087, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
    }

    @Test
    public void badgesEndByThemselvesAndRunTheirFollowUp() {
        ActivityController<Launcher> controller = start();
        Launcher launcher = controller.get();
        ClingManager clings = ClingManager.getInstance(launcher);
        // The first badge shows on its own once the model has loaded.
        assertTrue(clings.isBadgeShowing());
        assertEquals(launcher.getString(R.string.badge_text_use_huhu, launcher.getString(R.string.application_name)),
                ((TextView) top(launcher).findViewById(R.id.chengjiu_text)).getText().toString());
        // 4000 ms of frames outlasts the badge. The quick-setting cling does not appear until the
        // next resume.
        QuickSettingTest.idleFor(4000);
        assertFalse(clings.isBadgeShowing());
        assertFalse(clings.isQuickSettingClingShowing());

        resume(controller);
        assertTrue(clings.isQuickSettingClingShowing());
        // The swipe opens the panel, which dismisses the cling and raises the quick-setting badge.
        QuickSettingTest.swipeUp(launcher);
        assertFalse(clings.isQuickSettingClingShowing());
        assertEquals(launcher.getString(R.string.badge_text_quick_setting),
                ((TextView) top(launcher).findViewById(R.id.chengjiu_text)).getText().toString());
        QuickSettingTest.idleFor(4000);
        assertFalse(clings.isBadgeShowing());
        // When the second badge ends, it hands over to the T9 search cling.
        assertTrue(clings.isT9SearchClingShowing());

        // Tapped while the panel is still open: the panel closes and the search opens on top.
        top(launcher).performClick();
        // 2000 ms covers the panel closing and the search opening.
        QuickSettingTest.idleFor(2000);
        assertFalse(clings.isT9SearchClingShowing());
        assertFalse(launcher.getQuickSettings().isShowing());
        assertEquals(SearchState.SEARCHING, launcher.getSearchView().getState());
        assertEquals(launcher.getString(R.string.badge_text_t9),
                ((TextView) top(launcher).findViewById(R.id.chengjiu_text)).getText().toString());
    }

    @Test
    public void aRebuiltLauncherGetsItsHintsOnItsOwnScreen() {
        // No singletons are cleared between the two launchers, so the second one starts with the
        // first one's state. Its hint must be attached under the second launcher's own root, which
        // is why the hand view is looked up there.
        start().pause().stop().destroy();
        Launcher launcher = start().get();
        ClingManager clings = ClingManager.getInstance(launcher);
        assertFalse(clings.isBadgeShowing());
        assertTrue(clings.isQuickSettingClingShowing());
        assertTrue(top(launcher).findViewById(R.id.quick_setting_cling_hand) != null);
    }

    @Test
    public void overlayStepWithoutTheLaunchersRowReportsNoChoice() {
        Context app = RuntimeEnvironment.getApplication();
        // A hand-built resolver layout: a button with id button2, and a list carrying the
        // platform's resolver_list id whose only row reads "Other Home".
        FrameLayout resolver = new FrameLayout(app);
        Button always = new Button(app);
        always.setId(android.R.id.button2);
        resolver.addView(always);
        LinearLayout list = new LinearLayout(app);
        list.setId(app.getResources().getIdentifier("resolver_list", "id", "android"));
        TextView row = new TextView(app);
        row.setId(android.R.id.text1);
        row.setText("Other Home");
        list.addView(row);
        resolver.addView(list);
        // No row names the launcher, so the step must report that no default was chosen.
        assertFalse(new OverlayWizardStep(app).isDefaultChosen(resolver));
    }

    @Test
    public void quickSettingHintFollowsTheSwitch() {
        ActivityController<Launcher> controller = start();
        ClingManager clings = ClingManager.getInstance(controller.get());
        // Lets the first badge end, so the quick-setting cling is next in line.
        QuickSettingTest.idleFor(4000);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        String key = controller.get().getString(R.string.quick_setting_key);
        // commit writes synchronously, so the value is in place before resume reloads the model
        // and decides on the cling.
        prefs.edit().putBoolean(key, false).commit();
        resume(controller);
        assertFalse(clings.isQuickSettingClingShowing());
        prefs.edit().putBoolean(key, true).commit();
        resume(controller);
        assertTrue(clings.isQuickSettingClingShowing());
        prefs.edit().putBoolean(key, false).commit();
        resume(controller);
        assertFalse(clings.isQuickSettingClingShowing());
    }
}
