package com.galmetra.launcher;

import android.view.View;

/**
 * A tap on an app icon starts the app.
 */
class ShortcutClickListener implements View.OnClickListener {
    final Launcher launcher;

    ShortcutClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be the WorkspaceItem it shows; any other tag fails the cast.
        launcher.startActivitySafely(v, ((WorkspaceItem) v.getTag()).getIntent());
    }
}
