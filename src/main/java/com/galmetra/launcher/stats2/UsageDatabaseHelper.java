/*
 * Opens usage.stats.db3 at schema version 1. When the file is new, it creates the usage table: one
 * row per component name, with its launch count stored in the time column.
 */
package com.galmetra.launcher.stats2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @description: store launch counts per component name
 */

public class UsageDatabaseHelper extends SQLiteOpenHelper {
    final UsageDatabase owner;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE usage (_id INTEGER PRIMARY KEY, component TEXT, time INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public UsageDatabaseHelper(UsageDatabase owner, Context context) {
        super(context, "usage.stats.db3", null, 1);
        this.owner = owner;
    }
}
