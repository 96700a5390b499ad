/*
 * Runs on UsageDatabase's worker thread and adds one launch to a component's row in the usage
 * table, matching rows by the component's flattened short name.
 */
package com.galmetra.launcher.stats2;

import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;

/**
 * @description: Increments the launch count of a component, inserting its row on the first launch.
 */

class UsageRecordTask implements Runnable {
    final UsageDatabase owner;
    final ComponentName component;

    UsageRecordTask(UsageDatabase owner, ComponentName component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public void run() {
        String[] columns = {"_id", "time"};
        String[] selectionArgs = {component.flattenToShortString()};
        Cursor cursor = owner.database.query("usage", columns, "component=?", selectionArgs, null, null, null);
        // No matching row means a first launch, so a row starting at count 1 is inserted. Because
        // all tasks run on a single thread, two tasks cannot both see zero rows and insert
        // duplicates.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("time", 1);
            values.put("component", component.flattenToShortString());
            owner.database.insert("usage", null, values);
        } else {
            // Only the first matching row is updated; a stored count of 4, for example, becomes 5.
            cursor.moveToFirst();
            int idIdx = cursor.getColumnIndex("_id");
            int timeIdx = cursor.getColumnIndex("time");
            int id = cursor.getInt(idIdx);
            int time = cursor.getInt(timeIdx);
            ContentValues values = new ContentValues();
            values.put("time", time + 1);
            owner.database.update("usage", values, "_id=?", new String[]{"" + id});
        }
        cursor.close();
    }
}
