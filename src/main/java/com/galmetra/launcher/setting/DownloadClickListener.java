/*
 * Starts the update download when the dialog's update button is pressed. It enqueues the APK URL
 * with the system DownloadManager, saving the file in the public Downloads folder under the app's
 * name plus ".apk". It then registers a DownloadReceiver for download-complete broadcasts. That
 * receiver later reads the expected MD5 and the activity back from this listener's fields.
 */
package com.galmetra.launcher.setting;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.galmetra.launcher.R;

final class DownloadClickListener implements DialogInterface.OnClickListener{
    final String apkUrl;
    final Activity activity;
    final String apkMd5;
    DownloadClickListener(String apkUrl, Activity activity, String apkMd5){
        this.apkUrl = apkUrl;
        this.activity = activity;
        this.apkMd5 = apkMd5;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        String appName = activity.getResources().getString(R.string.application_name);
        request.setTitle(appName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        // The receiver keeps the enqueue id so it can tell this download's completion apart from
        // broadcasts for other downloads.
        DownloadReceiver receiver = new DownloadReceiver(this, downloadId, downloadManager);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(receiver, filter);
    }
}
