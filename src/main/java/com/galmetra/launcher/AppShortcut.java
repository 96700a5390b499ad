package com.galmetra.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A shortcut that starts an app.
 */
public class AppShortcut extends WorkspaceItem {
    public Bitmap iconBitmap;

    AppShortcut(CharSequence title, Intent intent, Bitmap iconBitmap) {
        this.itemType = ITEM_TYPE_APPLICATION;
        this.title = title;
        this.intent = intent;
        this.iconBitmap = iconBitmap;
    }

    public boolean isRemovable() {
        return true;
    }
}
