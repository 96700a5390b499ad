/*
 * Tests the quick settings panel: opening it by swipe and closing it with back, the background or
 * a home intent, tiles that change ringer, rotation and brightness, the preference that turns the
 * swipe off, a torch whose camera fails, listeners removed after destroy, and the camera
 * shortcut's toast. The instance start() fills the fields that tap and tileIcon read, so each test
 * calls it first. The static helpers idleFor, touch and swipeUp drive time and gestures and are
 * also used by ClingTest.
 */
package com.galmetra.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingTest extends LauncherTestSupport {
    /**
     * Set only by start().
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private View panel;

    /**
     * Starts the launcher with first-use hints off and lets its first badge (it is the default
     * home) end by itself.
     */
    private void start() {
        // The hint setting is written before the launcher starts, so it is in place when the
        // launcher starts.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.SKIP_FIRST_USE_HINTS, 1);
        controller = LauncherTestSupport.startLauncher();
        launcher = controller.get();
        panel = launcher.findViewById(R.id.quick_setting);
        // 4000 ms of frames lets the first badge end.
        idleFor(4000);
    }

    /** Runs the main looper for ms of its clock, frame by frame. */
    static void idleFor(long ms) {
        // Steps in whole 16 ms frames, rounding up. For example, 100 runs t = 0, 16, …, 96, which
        // is 7 frames or 112 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** DOWN, MOVE and UP on a view, in its own coordinates, then the animations' time. */
    static void touch(View view, float x, float fromY, float toY) {
        // All three events share one down time. The move and up come 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        // A second of frames lets any open or close animation finish.
        idleFor(1000);
    }

    /** An upward swipe over the middle of the home screen. */
    static void swipeUp(Launcher launcher) {
        View root = launcher.findViewById(R.id.launcher);
        // For example, a root 1000 px high is swiped from y 600 up to 200, at half its width.
        touch(root, root.getWidth() / 2f, root.getHeight() * 0.6f, root.getHeight() * 0.2f);
    }

    /** A swipe by dy on the home screen from the middle of the date line, a spot that takes no touch. */
    static void swipeFromDate(Launcher launcher, float dy) {
        View root = launcher.findViewById(R.id.launcher);
        View date = launcher.findViewById(R.id.weather_date);
        int[] at = new int[2];
        // The start point comes from the date view's window position, taken as the middle of that
        // view. The move goes to the date's top plus dy.
        date.getLocationInWindow(at);
        touch(root, at[0] + date.getWidth() / 2f, at[1] + date.getHeight() / 2f, at[1] + dy);
    }

    private int tileIcon(int tile) {
        View image = panel.findViewById(tile).findViewById(R.id.control_item_image);
        // The resource id the tile's current drawable was created from, so an icon can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private void tap(int id) {
        panel.findViewById(id).performClick();
        // 100 ms of frames lets the tile's change show.
        idleFor(100);
    }

    @Test
    public void swipeOpensThePanelAndBackTheBackgroundOrHomeClosesIt() {
        start();
        // The screen turns: the launcher, whose singletons keep it, is not rebuilt.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(launcher, controller.get());
        swipeUp(launcher);
        assertEquals(View.VISIBLE, panel.getVisibility());
        launcher.onBackPressed();
        idleFor(4000); // the first opening's badge ends too
        assertEquals(View.GONE, panel.getVisibility());

        // A negative dy of a quarter of the root's height makes this an upward swipe that starts
        // on the date line.
        swipeFromDate(launcher, -launcher.findViewById(R.id.launcher).getHeight() / 4f);
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap(R.id.quick_setting_bg);
        // Extra frames let the closing finish before visibility is checked.
        idleFor(1000);
        assertEquals(View.GONE, panel.getVisibility());

        swipeUp(launcher);
        // A new HOME intent, as when the home key is pressed, closes an open panel.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void tilesSwitchTheDeviceSettings() {
        start();
        swipeUp(launcher);
        ContentResolver resolver = launcher.getContentResolver();
        AudioManager audio = launcher.getSystemService(AudioManager.class);

        tap(R.id.control_sound);
        // Each tap on the sound tile flips between silent and normal.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(R.id.control_sound);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        assertEquals(R.drawable.icon_roll_off, tileIcon(R.id.control_rotation));
        tap(R.id.control_rotation);
        // The defaults differ from the expected values, 0 here and 1 below, so a missing setting
        // cannot pass.
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(R.drawable.icon_roll_on, tileIcon(R.id.control_rotation));
        tap(R.id.control_rotation);
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1));
        assertEquals(R.drawable.icon_roll_off, tileIcon(R.id.control_rotation));

        tap(R.id.control_bright_auto);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        assertEquals(R.drawable.icon_bright_on, tileIcon(R.id.control_bright_auto));

        View slider = panel.findViewById(R.id.bright_slider_seekbar);
        // A touch at the slider's centre with no movement. The brightness lands near the middle of
        // 0–255.
        touch(slider, slider.getWidth() / 2f, slider.getHeight() / 2f, slider.getHeight() / 2f);
        int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        assertTrue("" + brightness, brightness > 100 && brightness < 155);
        // The label shows percent with integer division. For example, 128 * 100 / 255 gives 50.
        assertEquals("" + brightness * 100 / 255, ((TextView) panel.findViewById(R.id.bright_number)).getText().toString());
    }

    @Test
    public void swipeOpensNothingWhenSwitchedOff() {
        // The switch is written before start, so the launcher reads it as off from its first load.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.quick_setting_key), false)
                .commit();
        start();
        swipeUp(launcher);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A camera whose preview can't start, as when the torch's camera is busy or broken. */
    @Implements(Camera.class)
    public static class BrokenPreview extends ShadowCamera {
        /**
         * Static, so the test can reach the camera that the shadow saw. The test clears it before
         * each run.
         */
        static Camera opened;
        @RealObject
        private Camera camera;

        @Implementation
        protected void startPreview() {
            // The camera is recorded before the throw, so the test can check afterwards that it
            // was released.
            opened = camera;
            throw new RuntimeException("preview failed");
        }
    }

    @Test
    @Config(shadows = BrokenPreview.class)
    public void torchThatCannotLightLetsTheCameraGo() {
        BrokenPreview.opened = null;
        start();
        swipeUp(launcher);
        tap(R.id.control_torch);
        // The release can happen off the main thread, so it is polled.
        LauncherTestSupport.waitUntil(() -> BrokenPreview.opened != null && shadowOf(BrokenPreview.opened).isReleased());
    }

    @Test
    public void aClosedLauncherStopsFollowingTheSettings() {
        start();
        controller.pause().stop().destroy();
        ShadowContentResolver resolver = shadowOf(launcher.getContentResolver());
        for (String name : new String[] { Settings.System.ACCELEROMETER_ROTATION, Settings.System.AIRPLANE_MODE_ON,
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS }) {
            // None of the four settings the panel follows may keep an observer after destroy.
            assertTrue(name, resolver.getContentObservers(Settings.System.getUriFor(name)).isEmpty());
        }
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Receivers are matched only by simple class name.
            assertFalse(wrapper.getBroadcastReceiver().toString(),
                    wrapper.getBroadcastReceiver().getClass().getSimpleName().equals("ConnectivityReceiver"));
        }
    }

    @Test
    public void cameraWithoutACameraAppShowsNotFound() {
        start();
        swipeUp(launcher);
        // No camera app is installed, so the shortcut can only show the not-found toast.
        tap(R.id.open_camera);
        assertEquals(launcher.getString(R.string.quick_open_app_not_found), ShadowToast.getTextOfLatestToast());
    }
}
