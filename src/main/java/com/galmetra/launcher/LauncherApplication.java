package com.galmetra.launcher;

import android.app.Application;

import com.galmetra.launcher.stats2.AppVersion;

/**
 * The app's process: registers the device and keeps the launcher's model.
 */
public class LauncherApplication extends Application {
    private LauncherModel model;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done first, before the model starts its loader thread and registers its package
        // receivers.
        AppVersion.init(this);
        model = new LauncherModel(this);
    }

    LauncherModel getModel() {
        return model;
    }

    /** True while the model is still loading the apps and items. */
    public boolean isLaunching() {
        return model.isLoading();
    }
}
