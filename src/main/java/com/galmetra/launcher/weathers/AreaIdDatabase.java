/*
 * Maps a city name to a weather area id using an SQLite database bundled in the app assets. The
 * single instance copies the asset file into the app's files directory when it is built and opens
 * the copy read-only. getAreaId then queries the area_ids table of that copy. If the copy or the
 * open fails, the database stays null and every lookup returns null.
 */
package com.galmetra.launcher.weathers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

public class AreaIdDatabase {

    private String databasePath;
    private SQLiteDatabase database;
    private Context context;
    private volatile static AreaIdDatabase instance = null;

    public static AreaIdDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AreaIdDatabase.class) {
                if (instance == null) {
                    instance = new AreaIdDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * The copy runs once per process, when the instance is first built, and overwrites any earlier
     * copy, so the bundled file is always the one used.
     */
    private AreaIdDatabase(Context context) {
        this.context = context;
        copyDatabaseFromAssets();
    }

    public String getAreaId(String city) {
        String result = null;
        if (database != null) {

            // Tries the name as given and with a trailing 市 removed, e.g. "北京市" matches a row
            // stored as "北京市" or as "北京"; only the id column of the first matching row is
            // returned.
            String cityWithoutSuffix = city;
            if (cityWithoutSuffix.endsWith("市")) {
                cityWithoutSuffix = cityWithoutSuffix.substring(0, cityWithoutSuffix.length() - 1);
            }

            Cursor cursor = database.query("area_ids", null, "city=? OR city=?", new String[] {
                    city, cityWithoutSuffix
            }, null, null, null);
            int areaIdColumnIndex = cursor.getColumnIndex("id");
            if (cursor.moveToNext()) {
                result = cursor.getString(areaIdColumnIndex);
            }
            cursor.close();
        }
        return result;
    }

    private void copyDatabaseFromAssets() {
        String dataPath = context.getFilesDir().getAbsolutePath();
        databasePath = dataPath + "/areaids.db";

        // Both streams are closed even when the copy fails.
        try (InputStream inputStream = context.getAssets().open("areaids.db");
                FileOutputStream fileOutputStream = new FileOutputStream(databasePath)) {
            byte[] buffer = new byte[1024];
            int size = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((size = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, size);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();

            // The database is opened only after the copy has finished, so a failed copy leaves it
            // null.
            database = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            Log.d("dang", "copyDatabases failed", e);
        }

    }

}
