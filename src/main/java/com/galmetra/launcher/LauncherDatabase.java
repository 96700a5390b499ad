package com.galmetra.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The home screen's items and folders: one row an item, with its container, page and cell.
 */
class LauncherDatabase extends SQLiteOpenHelper {
    static final String TABLE = "favorites";

    LauncherDatabase(Context context) {
        // Schema version 1. onUpgrade makes no changes, so raising this number alone leaves the
        // existing table as it is.
        super(context, "launcher.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // container holds a folder's _id for items inside that folder, or a negative
        // WorkspaceItem.CONTAINER_* value for the desktop and hotseat.
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemType INTEGER, "
                + "container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, title TEXT, intent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
