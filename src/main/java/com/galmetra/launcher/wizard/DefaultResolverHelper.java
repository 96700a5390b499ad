/*
 * Abstract helper whose subclasses report resolver components, a message resource, and whether a
 * default is enabled, chosen or a fallback. getInstance builds one subclass on its first call,
 * chosen from device checks, and returns that same object afterwards. removeOverlays does nothing
 * here unless a subclass overrides it.
 */
package com.galmetra.launcher.wizard;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.galmetra.launcher.IconCache;

public abstract class DefaultResolverHelper {

    private static final Object lock = new Object();
    private static DefaultResolverHelper instance = null;

    public static DefaultResolverHelper getInstance(Context context) {
        // The lock makes concurrent first calls build one instance; later calls return it whatever
        // context they pass.
        synchronized (lock) {
            if(instance == null) {
                // Keeping the application context, not the caller's, stops the long-lived instance
                // from holding an activity.
                Context appContext = context.getApplicationContext();

                // Checks run in this order, so a device with the vendor resolver activity gets
                // HuaweiResolverHelper even when IconCache.isMiui() is also true. API 16 to 19
                // gets OverlayWizardStep, and everything else gets Default21WizardStep.
                if(isHuaweiResolverPresent(appContext)) {
                    instance = new HuaweiResolverHelper(appContext);
                } else if(IconCache.isMiui()) {
                    instance = new MiuiWizardStep(appContext);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    instance = new OverlayWizardStep(appContext);
                } else {
                    instance = new Default21WizardStep(appContext);
                }
            }

            return instance;
        }
    }

    private static boolean isHuaweiResolverPresent(Context context) {
        boolean ret = false;
        try {
            // getActivityInfo throws when the component is not installed, so reaching the next
            // line means it exists; every exception counts as absent.
            context.getPackageManager().getActivityInfo(
                new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"),
                0);
            ret = true;
        } catch (Exception e) {
            // do nothing
        }

        return ret;
    }

    public void removeOverlays() {
    }

    public abstract boolean isDefaultEnabled();

    public abstract boolean isFallback();

    public abstract ComponentName getSystemResolver();

    public abstract ComponentName getAppResolver();

    public abstract int getDefaultMessageRes();

    public abstract boolean isDefaultChosen(View decorView);

    public abstract void applyDefault();
}
