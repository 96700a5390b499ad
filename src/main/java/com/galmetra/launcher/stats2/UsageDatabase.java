/*
 * Lazily builds one process-wide instance that opens the usage database and starts a worker
 * HandlerThread. recordUsage queues a UsageRecordTask on that thread, so counts are written off
 * the caller's thread, one task at a time, in call order.
 */
package com.galmetra.launcher.stats2;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: Counts launches per component in a database, written on a background thread.
 */

public class UsageDatabase {
    private static volatile UsageDatabase instance = null;
    private Context context;
    private HandlerThread workerThread;
    private Handler handler;
    private Map cache;
    private UsageDatabaseHelper dbHelper;
    SQLiteDatabase database;

    /**
     * Double-checked locking on the volatile field means only the first call's context is kept.
     */
    public static UsageDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (UsageDatabase.class) {
                if (instance == null) {
                    instance = new UsageDatabase(context);
                }
            }
        }
        return instance;
    }

    private UsageDatabase(Context context) {
        this.context = context;
        cache = new HashMap();
        dbHelper = new UsageDatabaseHelper(this, this.context);
        // Opened on the caller's thread, so the first getInstance may create the table.
        database = dbHelper.getWritableDatabase();
        workerThread = new HandlerThread("");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    public void recordUsage(ComponentName component) {
        post(new UsageRecordTask(this, component));
    }

}
