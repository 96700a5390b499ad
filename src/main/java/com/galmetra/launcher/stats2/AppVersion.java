/*
 * Gathers device identifiers, screen metrics, the app version and the channel, caches them in
 * static fields, and registers the device with a remote server. init must run first because every
 * reader takes its context from the static field it sets. Each public getter reads its value on
 * first use and treats -1 or null as "not read yet", so a read is repeated only while it keeps
 * returning that marker. When no registration id is stored, registerDevice posts a JSON object
 * built from the getters through ApiClient. DeviceRegisterCallback then stores the returned id and
 * starts the one-time upload of installed apps.
 */
package com.galmetra.launcher.stats2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galmetra.launcher.stats.ApiClient;
import com.galmetra.launcher.stats.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: Reads and caches app and device info, used for analysis and for registering the device with the server.
 */

public class AppVersion {
    /**
     * Set by init; every reader uses it, either directly or through a getter, so init must be
     * called before any getter.
     */
    private static Context appContext;

    public static String logTag = "device";
    public static String serverUrl = "https://api.launcher.example/mobiles";
    public static String deviceIdKey = "device_id";
    public static String channelMetaKey = "GALMETRA_CHANNEL";
    public static String lastVersionCodeKey = "VERSION_CODE_LAST_TIME";
    public static String androidId = null;
    public static String macAddress = null;
    public static String imei = null;
    public static String imsi = null;
    /**
     * -1 means not read yet. readVersionCode also returns -1 when the lookup fails, so a failed
     * read is tried again on the next call.
     */
    public static int versionCode = -1;
    public static String versionName = null;
    public static String channel = null;

    /**
     * Shared by the three screen getters, so the resources are queried once for all of them.
     */
    private static DisplayMetrics displayMetrics = null;
    public static int screenHeight = -1;
    public static int screenWidth = -1;
    public static int screenDensity = -1;

    /**
     * Fills the caches in turn. getDisplayMetrics runs before the screen getters so that they
     * reuse the same metrics object. getRegisteredId comes last because registering reads the
     * caches filled above.
     */
    public static void init(Context context) {
        appContext = context;
        getAndroidId();
        getMacAddress();
        getImei();
        getImsi();
        getDisplayMetrics();
        getVersionCode();
        getVersionName();
        getChannel();
        getScreenHeight();
        getScreenWidth();
        getScreenDensity();
        getRegisteredId(appContext);
        Log.d(logTag, "ANDROID_ID:" + androidId + "\nMAC_ADDR:" + macAddress + "\nIMEI:" + imei + "\nIMSI:" + imsi + "\nSCREEN:"
                + screenHeight + "*" + screenWidth + "*" + screenDensity + "\nV_CODE:" + versionCode + "\nV_NAME:" + versionName);
    }

    /**
     * Copies heightPixels on first use; a 1920-pixel-high reading, for example, is returned on
     * every later call without looking at the metrics again.
     */
    public static int getScreenHeight() {
        if (screenHeight == -1) {
            screenHeight = getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == -1) {
            screenWidth = getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenDensity() {
        if (screenDensity == -1) {
            screenDensity = getDisplayMetrics().densityDpi;
        }
        return screenDensity;
    }

    public static String getVersionName() {
        if (versionName == null) {
            versionName = readVersionName(appContext);
        }
        return versionName;
    }

    public static int getVersionCode() {
        if (versionCode == -1) {
            versionCode = readVersionCode(appContext);
        }
        return versionCode;
    }

    public static String getImei() {
        if (imei == null) {
            imei = readImei(appContext);
        }
        return imei;
    }

    public static String getMacAddress() {
        if (macAddress == null) {
            macAddress = readMacAddress(appContext);
        }
        return macAddress;

    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = readDisplayMetrics(appContext);
        }
        return displayMetrics;
    }

    public static String getAndroidId() {
        if (androidId == null) {
            androidId = readAndroidId(appContext);
        }
        return androidId;
    }

    public static String getImsi() {
        if (imsi == null) {
            imsi = readImsi(appContext);
        }
        return imsi;
    }

    public static String getChannel() {
        if (channel == null) {
            channel = readChannel();
        }
        return channel;
    }

    /**
     * Returns the fallback literal when WifiManager reports null or when any step of the call
     * throws, such as a missing Wi-Fi service.
     */
    private static String readMacAddress(Context context) {
        String macAddrRetStr = "00:00:00:00:00:00";
        try {
            String macAddressTemp = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            if (macAddressTemp == null) {
                macAddressTemp = macAddrRetStr;
            }

            macAddrRetStr = macAddressTemp;
        } catch (Exception ignored) {
        }
        return macAddrRetStr;

    }

    /**
     * The fallback literal is returned only when the lookup throws. A null result from Settings is
     * returned as null, so getAndroidId will try again on its next call.
     */
    private static String readAndroidId(Context context) {
        String androidIdRetStr = "0123456789abcdef";
        try {
            androidIdRetStr = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return androidIdRetStr;

    }

    /**
     * A null id or a thrown SecurityException (from a missing phone-state permission) both yield
     * the fallback literal, because the cast and the call sit inside the try block.
     */
    private static String readImei(Context context) {
        String imeiStr = "123451234512345";
        try {
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (deviceId == null) {
                deviceId = imeiStr;
            }

            imeiStr = deviceId;
        } catch (Exception ignored) {
        }
        return imeiStr;
    }

    /**
     * Failure yields an empty string. Since that is not null, getImsi caches it and never reads
     * again.
     */
    private static String readImsi(Context context) {
        String imsiStr = "";
        try {
            String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();

            if (subscriberId == null) {
                subscriberId = imsiStr;
            }
            imsiStr = subscriberId;
        } catch (Exception ignored) {
        }
        return imsiStr;
    }

    private static int readVersionCode(Context context) {
        int versionCodeRet = -1;
        try {
            versionCodeRet = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (Exception ignored) {
        }
        return versionCodeRet;
    }

    /**
     * Failure gives an empty string, which is cached. A null versionName from the package info is
     * returned as null and is re-read on the next call.
     */
    private static String readVersionName(Context context) {
        String versionNameRet = "";
        try {
            versionNameRet = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return versionNameRet;
    }

    /**
     * Has no try block, so unlike the other readers it throws when the context is missing.
     */
    private static DisplayMetrics readDisplayMetrics(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * Total RAM in MiB, truncated. For example, 3,000,000,000 bytes / 1024 / 1024 = 2861.02, which
     * becomes 2861. Returns 0 on failure, and is read again on every call because nothing caches
     * it.
     */
    private static int readTotalRam() {

        int ramSize = 0;
        try {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            ramSize = (int) (memoryInfo.totalMem / 1024L / 1024L);
        } catch (Exception ignored) {
        }
        return ramSize;

    }

    /**
     * External storage size in GiB, truncated. The int block count and block size are multiplied
     * as doubles so the product cannot overflow. For example, 7,000,000 blocks × 4096 bytes =
     * 28,672,000,000 bytes, and / 1024³ = 26.70, giving 26. Returns 0 on failure.
     */
    private static int readRomSize() {
        int romSize = 0;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            double blockCount = statFs.getBlockCount();
            double blockSize = statFs.getBlockSize();
            double kilo = 1024.0D;
            romSize = (int) (blockCount * blockSize / kilo / kilo / kilo);
        } catch (Exception ignored) {
        }
        return romSize;
    }

    /**
     * Missing meta-data makes metaData null; the resulting exception is caught and the empty
     * string is returned. A missing key returns null instead, which leaves channel unread, so
     * getChannel asks again.
     */
    private static String readChannel() {
        String channelStr = "";
        try {
            ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            channelStr = ai.metaData.getString(channelMetaKey);
        } catch (Exception ignored) {
        }
        return channelStr;
    }

    /**
     * Returns the id read before registering, so this call returns -1 even if registration
     * succeeds. Every call made while no id is stored starts another registration.
     */
    public static int getRegisteredId(Context context) {
        int registeredId = PreferenceManager.getDefaultSharedPreferences(context).getInt(deviceIdKey, -1);

        if (registeredId == -1) {
            registerDevice(context);
        }

        return registeredId;
    }

    /**
     * Ram, storage and channel are read fresh here rather than taken from caches. A JSONException
     * is logged, and the partly filled object is still posted.
     */
    public static void registerDevice(Context context) {
        JSONObject deviceInfo = new JSONObject();

        try {
            deviceInfo.put(DeviceInfoKeys.androidIdKey, getAndroidId());
            deviceInfo.put(DeviceInfoKeys.macAddrKey, getMacAddress());
            deviceInfo.put(DeviceInfoKeys.imeiKey, getImei());
            deviceInfo.put(DeviceInfoKeys.imsiKey, getImsi());
            deviceInfo.put(DeviceInfoKeys.osVersionKey, Build.VERSION.RELEASE);   // Android 版本（如4.2.2）
            deviceInfo.put(DeviceInfoKeys.modelKey, Build.MODEL);
            deviceInfo.put(DeviceInfoKeys.brandKey, Build.BRAND);
            deviceInfo.put(DeviceInfoKeys.manufacturerKey, Build.MANUFACTURER);
            deviceInfo.put(DeviceInfoKeys.phoneNumberKey, "");
            deviceInfo.put(DeviceInfoKeys.screenWidthKey, getScreenWidth());
            deviceInfo.put(DeviceInfoKeys.screenHeightKey, getScreenHeight());
            deviceInfo.put(DeviceInfoKeys.screenDensityKey, getScreenDensity());
            deviceInfo.put(DeviceInfoKeys.ramSizeKey, readTotalRam());
            deviceInfo.put(DeviceInfoKeys.romSizeKey, readRomSize());
            deviceInfo.put(DeviceInfoKeys.channelKey, readChannel());
        } catch (JSONException e) {
            Log.e(logTag, "send device info error ", e);
        }
        Log.d(logTag, "registerDeviceToServer: " + deviceInfo);
        // The callback keeps the context so it can write the returned id into the same default
        // preferences that getRegisteredId reads.
        ApiClient.getInstance(context).post(serverUrl, deviceInfo, new DeviceRegisterCallback(context));
    }

    /**
     * A boolean flag in the default preferences limits the installed-apps upload to one call per
     * install. The flag is set once sendInstalledApps returns, whatever the upload's outcome.
     */
    static void sendAllAppsOnce(Context context) {
        String key = "send_allapps_data_when_start";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean sent = sp.getBoolean(key, false);
        if (!sent) {
            StatsReporter.getInstance(context).sendInstalledApps();
            sp.edit().putBoolean(key, true).commit();
        }
    }
}
