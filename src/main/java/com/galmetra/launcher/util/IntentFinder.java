/*
 * Picks launch intents for the device's camera, clock and calculator apps. Each finder tries a
 * fixed list of package names in order and takes the first one that has a launch intent. The
 * camera finder then tries specific exported activity components, and finally the generic
 * image-capture action. The clock and calculator finders fall back to the first installed package
 * whose lowercased name contains a fragment. Any finder may return null when nothing matches.
 */
package com.galmetra.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import java.util.List;

public class IntentFinder {

    public static Intent findCameraIntent(Context context) {

        final String[] preferredCamera = {
                "com.android.camera",
                "com.android.camera2",
                "com.google.android.GoogleCamera",
                "com.oppo.camera",
                "com.huawei.camera",
        };

        final ComponentName[] preferredCameraActivity = {
                new ComponentName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera"),
                new ComponentName("com.android.camera2", "com.android.camera.CameraLauncher"),
                new ComponentName("com.android.camera", "com.android.camera.Camera"),
                new ComponentName("com.android.camera2", "com.android.camera.CaptureActivity"),
                new ComponentName("com.android.camera2", "com.android.camera.CameraActivity"),
                new ComponentName("com.android.gallery3d", "com.android.hwcamera"),
                new ComponentName("com.android.gallery3d", "com.android.camera.CameraActivity"),
                new ComponentName("com.android.gallery3d", "com.android.camera.Camera"),
                new ComponentName("com.huawei.camera", "com.huawei.camera"),
                new ComponentName("com.android.camera", "com.android.camera.CameraActivity"),
                new ComponentName("com.android.gallery3d", "com.android.camera.CameraLauncher"),
                new ComponentName("com.oppo.camera", "com.oppo.camera.Camera"),
                new ComponentName("com.android.camera", "com.android.camera.CameraEntry"),
        };

        PackageManager pm = context.getPackageManager();
        Intent pkgIntent = null;
        // The null check sits at the top of the loop, so a hit on the last package is not returned
        // here. It falls through with pkgIntent set, and the steps below leave it unchanged.
        for (int i = 0; i < preferredCamera.length; i++) {
            if (pkgIntent != null) {
                return pkgIntent;
            }
            pkgIntent = pm.getLaunchIntentForPackage(preferredCamera[i]);
        }

        // Each component is checked through getActivityInfo. A missing one throws
        // NameNotFoundException and is skipped, and a non-exported one is passed over. The first
        // exported match becomes an explicit MAIN intent with NEW_TASK.
        for (int i = 0; i < preferredCameraActivity.length; i++) {
            if (pkgIntent != null) {

                break;
            }
            try {
                ActivityInfo activityInfo = pm.getActivityInfo(preferredCameraActivity[i], 0);
                if (activityInfo.exported) {
                    pkgIntent = new Intent(Intent.ACTION_MAIN);
                    pkgIntent.setComponent(preferredCameraActivity[i]);
                    pkgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        if (pkgIntent == null) {
            // This is the last resort, returned only if some activity resolves image capture;
            // otherwise the method returns null.
            Intent defaultIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> activities = pm.queryIntentActivities(defaultIntent, 0);
            if (activities.size() != 0) {
                return defaultIntent;
            }
        }

        return pkgIntent;
    }

    public static Intent findClockIntent(Context context) {

        final String[] preferredClock = {
                "com.htc.android.worldclock",
                "com.android.deskclock",
                "com.google.android.deskclock",
                "com.motorola.blur.alarmclock",
                "com.sec.android.app.clockpackage",
                "com.sonyericsson.organizer",
                "com.android.BBKClock",
                "com.oppo.alarmclock",
                "com.android.alarmclock",
                "com.yulong.android.xtime"
        };

        PackageManager pm = context.getPackageManager();
        Intent pkgIntent = null;
        for (int i = 0; i < preferredClock.length; i++) {
            if (pkgIntent != null) {
                return pkgIntent;
            }
            pkgIntent = pm.getLaunchIntentForPackage(preferredClock[i]);
        }

        if (pkgIntent == null) {
            // Substring search over all installed packages. The matched package may have no
            // launcher activity, in which case the result stays null.
            String clockPkg = findInstalledPackage(context, "clock");
            if (clockPkg != null) {
                pkgIntent = pm.getLaunchIntentForPackage(clockPkg);
            }
        }
        return pkgIntent;
    }

    public static Intent findCalculatorIntent(Context context) {

        final String[] preferredCalculator = {
                "com.android.calculator2",
                "com.android.calculator",
                "com.sec.android.app.popupcalculator",
                "com.android.bbkcalculator",
        };

        PackageManager pm = context.getPackageManager();
        Intent pkgIntent = null;
        for (int i = 0; i < preferredCalculator.length; i++) {
            if (pkgIntent != null) {
                return pkgIntent;
            }
            pkgIntent = pm.getLaunchIntentForPackage(preferredCalculator[i]);
        }

        if (pkgIntent == null) {
            String calculatorPkg = findInstalledPackage(context, "calcul");
            if (calculatorPkg != null) {
                pkgIntent = pm.getLaunchIntentForPackage(calculatorPkg);
            }
        }
        return pkgIntent;
    }


    /**
     * Returns the first installed package, in the order PackageManager lists them, whose
     * lowercased name contains partialName. partialName is compared as given, so an uppercase
     * letter in it never matches.
     */
    public static String findInstalledPackage(Context context, String partialName) {
        PackageManager pm = context.getPackageManager();
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            if (pi.packageName.toLowerCase().contains(partialName)) {
                return pi.packageName;
            }
        }
        return null;
    }
}
