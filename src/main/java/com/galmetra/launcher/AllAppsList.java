package com.galmetra.launcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every launchable app, kept by the model.
 */
public class AllAppsList {
    public final List<AppInfo> data = new CopyOnWriteArrayList<AppInfo>();
    private final List<AppListListener> listeners = new CopyOnWriteArrayList<AppListListener>();

    public void addListener(AppListListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppListListener listener) {
        listeners.remove(listener);
    }

    void add(AppInfo info) {
        data.add(info);
        for (AppListListener listener : listeners) {
            listener.onAppAdded(info);
        }
    }

    void remove(AppInfo info) {
        data.remove(info);
        for (AppListListener listener : listeners) {
            listener.onAppRemoved(info);
        }
    }
}
