package com.galmetra.launcher;

import android.content.res.Resources;

/**
 * Process-wide launcher constants and the grid measured from the screen.
 */
public class AppConstants {
    private static AppConstants instance;
    private final DynamicGrid dynamicGrid;

    private AppConstants() {
        dynamicGrid = new DynamicGrid(Resources.getSystem().getDisplayMetrics());
    }

    public static AppConstants getInstance() {
        if (instance == null) {
            instance = new AppConstants();
        }
        return instance;
    }

    public DynamicGrid getDynamicGrid() {
        return dynamicGrid;
    }

    public static String getSharedPreferencesName() {
        return "com.galmetra.launcher.prefs";
    }
}
