package com.galmetra.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder on the home screen and the shortcuts it holds; listeners follow its contents.
 */
public class FolderInfo extends WorkspaceItem {
    public final List<AppShortcut> contents = new ArrayList<AppShortcut>();
    private final List<FolderListener> listeners = new ArrayList<FolderListener>();

    interface FolderListener {
        void onAdd(AppShortcut item);

        void onRemove(AppShortcut item);
    }

    FolderInfo(CharSequence title) {
        this.itemType = ITEM_TYPE_FOLDER;
        this.title = title;
    }

    void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    void removeListener(FolderListener listener) {
        listeners.remove(listener);
    }

    public void add(AppShortcut item) {
        contents.add(item);
        for (FolderListener listener : new ArrayList<FolderListener>(listeners)) {
            listener.onAdd(item);
        }
    }

    public void remove(AppShortcut item) {
        contents.remove(item);
        for (FolderListener listener : new ArrayList<FolderListener>(listeners)) {
            listener.onRemove(item);
        }
    }
}
