/*
 * Preference fragment whose check-update entry shows the current version in its summary and starts
 * a manual update check when clicked. Its static helpers drive the whole update flow.
 * checkForUpdates sends the GET request, and UpdateResponseHandler parses the reply and may call
 * showUpdateDialog. The dialog's update button runs DownloadClickListener, and DownloadReceiver
 * verifies the finished download with computeMd5.
 */
package com.galmetra.launcher.setting;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.galmetra.launcher.R;
import com.galmetra.launcher.stats2.AppVersion;
import com.galmetra.launcher.stats.ApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateCheckFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    private Preference updatePreference;
    private String updatePrefKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preference);
        updatePrefKey = getResources().getString(R.string.check_update_pref_key);
        // The preference XML must define this key; otherwise findPreference returns null and the
        // next line throws.
        updatePreference = findPreference(updatePrefKey);
        updatePreference.setOnPreferenceClickListener(this);
        updateSummary();
    }

    private void updateSummary() {
        // check_update_now is used as a format string, with the version name as its argument.
        String summary = String.format(getActivity().getResources().getString(R.string.check_update_now),
                AppVersion.getVersionName());
        updatePreference.setSummary(summary);
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if (updatePrefKey.equals(key)) {
            checkForUpdates(getActivity(), true);
        }
        // Returning false leaves the click unconsumed, so default preference handling still runs.
        return false;
    }

    /**
     * manualCheck is passed on to the response handler, where it decides whether toasts appear and
     * whether ignored versions are skipped.
     */
    public static void checkForUpdates(final Activity activity, final boolean manualCheck) {
        String msg = "start to check updates " + (manualCheck ? "manually" : "automatically");
        Log.d("setting_frag", msg);
        ApiClient api = ApiClient.getInstance(activity);
        api.addDefaultHeaders();
        api.get("https://launcher-api.example/update",
                new UpdateResponseHandler(activity, manualCheck));
    }

    /**
     * The update button is always present. Cancel is added only when the update is not forced, and
     * the remind button, which carries versionCode, only on an automatic check that is not forced.
     * Example: forced=true gives a single update button, while manualCheck=false with forced=false
     * gives all three buttons.
     */
    public static void showUpdateDialog(final Activity activity,
                                        final String apkUrl,
                                        final String apkMd5,
                                        final String descr,
                                        final int versionCode,
                                        final boolean manualCheck,
                                        final boolean forced) {

        // The activity is wrapped in the AppCompat Light theme before the AppCompat dialog builder
        // uses it.
        android.support.v7.internal.view.ContextThemeWrapper wrapper = new android.support.v7.internal.view.ContextThemeWrapper(activity,
                R.style.Theme_AppCompat_Light);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(R.string.check_update_title);
        builder.setMessage(descr);
        builder.setPositiveButton(R.string.check_update_update, new DownloadClickListener(apkUrl, activity, apkMd5));
        if (!forced) {
            builder.setNegativeButton(R.string.check_update_cancel, new DismissDialogListener());
        }
        if (!manualCheck && !forced) {
            builder.setNeutralButton(R.string.check_update_remind, new IgnoreVersionClickListener(activity, versionCode));
        }
        builder.show();
    }

    /**
     * Streams the file in 8 KB chunks into an MD5 digest and returns 32 lowercase hex characters.
     * It returns null if the algorithm is unavailable, the file cannot be opened, or a read fails.
     */
    public static String computeMd5(File file) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        String output;
        try {
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            byte[] md5sum = md.digest();
            // Signum 1 keeps the value non-negative, and toString(16) drops leading zeros, which
            // the 32-wide padding restores. Example: a digest starting with byte 0x0a yields 31
            // hex characters and gains one leading "0".
            BigInteger bigInt = new BigInteger(1, md5sum);
            output = bigInt.toString(16);
            output = String.format("%32s", output).replace(' ', '0');
        } catch (IOException e) {
            return null;
        } finally {
            // Closing in finally releases the stream on the read-failure path too.
            try {
                is.close();
            } catch (IOException e) {
                // Ignore
            }
        }
        return output;
    }
}
