package com.galmetra.launcher;

/**
 * Told when an app joins or leaves the all-apps list; may be called off the UI thread.
 */
public interface AppListListener {
    void onAppAdded(AppInfo info);

    void onAppRemoved(AppInfo info);
}
