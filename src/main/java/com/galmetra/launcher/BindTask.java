package com.galmetra.launcher;

import java.util.List;

/**
 * Hands the loaded items to the launcher on the UI thread.
 */
class BindTask implements Runnable {
    final LauncherModel model;
    final List<WorkspaceItem> items;

    BindTask(LauncherModel model, List<WorkspaceItem> items) {
        this.model = model;
        this.items = items;
    }

    @Override
    public void run() {
        model.bind(items);
    }
}
