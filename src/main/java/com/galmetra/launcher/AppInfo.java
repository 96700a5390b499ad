package com.galmetra.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * One launchable activity of the all-apps list.
 */
public class AppInfo {
    public CharSequence title;
    public Bitmap iconBitmap;
    public CharSequence contentDescription;
    public String searchName;
    public final ComponentName componentName;
    private final Intent intent;

    AppInfo(ComponentName componentName, CharSequence title, Bitmap iconBitmap) {
        this.componentName = componentName;
        this.title = title;
        this.contentDescription = title;
        this.iconBitmap = iconBitmap;
        this.intent = makeLaunchIntent(componentName);
    }

    static Intent makeLaunchIntent(ComponentName componentName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public AppShortcut makeShortcut() {
        return new AppShortcut(title, new Intent(intent), iconBitmap);
    }
}
