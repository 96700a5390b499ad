package com.galmetra.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galmetra.stubs.StubServers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/**
 * Base of the tests and their shared steps: the server stand-ins up before the app starts,
 * installed apps, a started launcher, the main looper run until the model has loaded, and the
 * process-wide singletons cleared before each test.
 */
public abstract class LauncherTestSupport {
    /**
     * Names are relative to com.galmetra.launcher. Each class needs a static field named instance,
     * or every test fails in setup.
     */
    private static final String[] SINGLETONS = { "ClingManager", "trigger.BootFolderTrigger", "weathers.WeatherManager",
            "stats2.UsageDatabase", "stats.StatsReporter", "stats.ApiClient", "wizard.DefaultResolverHelper",
            "setting.DeviceSettingsManager", "weathers.AreaIdDatabase" };

    @BeforeClass
    public static void startServers() {
        // Runs once per test class, before any launcher starts.
        StubServers.start();
    }

    @Before
    public void clearSingletons() throws Exception {
        resetSingletons();
    }

    /** Clears every singleton so each test starts from a new process's state. */
    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            // getDeclaredField sees only the class's own field, not an inherited one.
            Field field = Class.forName("com.galmetra.launcher." + name).getDeclaredField("instance");
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, null);
        }
    }

    /** Installs an app with one launchable activity, pkg + ".Main", and returns its component. */
    public static ComponentName installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        // The label goes on the activity as well as on the package.
        pm.addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // MAIN plus LAUNCHER is what makes the activity launchable.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /** Creates, starts and resumes the launcher and waits for its items. */
    public static ActivityController<Launcher> startLauncher() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        waitForModel(controller.get());
        return controller;
    }

    /** How long a wait allows before it gives up: CI machines are shared and can be slow. */
    static final long WAIT_MS = 60000;

    public static void waitForModel(Launcher launcher) {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        // At least one idle runs before the first check, so tasks posted by setup() have run.
        do {
            idle(10);
            if (!launcher.getLauncherApplication().isLaunching()) {
                // Runs the main tasks posted by the load's last step.
                idle(0);
                return;
            }
        } while (System.currentTimeMillis() < deadline);
        fail("the model did not load");
    }

    /** Lets worker threads run for ms, then runs the main looper's due tasks. */
    public static void idle(long ms) {
        try {
            // The sleep lets worker threads progress; idling the looper alone does not wait for
            // them.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for WAIT_MS at most. */
    public static void waitUntil(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        // The condition is checked once more after the deadline, so one met in the last pass still
        // passes.
        if (!condition.getAsBoolean()) {
            fail("condition not met in time");
        }
    }
}
