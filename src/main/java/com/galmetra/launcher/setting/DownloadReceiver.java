/*
 * Handles download-complete broadcasts for one enqueued update. It matches the broadcast's
 * download id, looks up the finished entry's local file, and compares its MD5 with the value held
 * by the click listener. On a match it opens the package installer on that file. A file whose
 * checksum differs or cannot be read leads to no action.
 */
package com.galmetra.launcher.setting;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

class DownloadReceiver extends BroadcastReceiver{
    final long downloadId;
    final DownloadManager downloadManager;
    final DownloadClickListener clickListener;
    DownloadReceiver(DownloadClickListener clickListener, long downloadId, DownloadManager downloadManager){
        this.clickListener = clickListener;
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that lack the id extra yield -1 here.
        long extraId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (extraId == downloadId) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // The query is filtered by this single id, so the loop sees at most one row.
            Cursor c = downloadManager.query(query);
            Intent openFileIntent;
            while (c.moveToNext()) {
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                // A failed or cancelled download has no local file.
                if (uri == null) {
                    continue;
                }
                File file = new File(uri);

                // install only if the downloaded file matches the expected checksum
                if (clickListener.apkMd5.equals(UpdateCheckFragment.computeMd5(file))) {
                    openFileIntent = new Intent(Intent.ACTION_VIEW);
                    openFileIntent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    clickListener.activity.startActivity(openFileIntent);
                }
            }
            c.close();
        }
    }
}
