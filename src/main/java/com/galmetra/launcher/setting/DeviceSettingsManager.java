/*
 * Wraps the launcher's quick toggles: Wi-Fi, mobile data, Bluetooth, airplane mode, auto-rotation,
 * flashlight, ringer and screen brightness. Each has a small read method paired with
 * enable/disable or set methods. One process-wide instance, made through getInstance, keeps the
 * application context. It also keeps the Wi-Fi, audio and Bluetooth handles, which the constructor
 * fetches once; other system services are looked up on each call. Most toggles write system
 * settings or call the system managers directly. Mobile data goes through reflection on
 * ConnectivityManager, and the flashlight keeps its own camera and on/off flag between calls.
 */
package com.galmetra.launcher.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 设备设置管理类 , 用于管理wifi ， 蓝牙， 静音，开关闪光灯等快捷设置
 * 
 */
public class DeviceSettingsManager {

    /**
     * Lazy singleton with double-checked locking; volatile makes sure a thread that sees a
     * non-null instance also sees its fields fully set.
     */
    private volatile static DeviceSettingsManager instance = null;
    private AudioManager audioManager;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Camera held open while the torch is lit; turnOnFlashlight opens it and turnOffFlashlight
     * releases it.
     */
    private Camera camera;
    private Context appContext;
    /**
     * Torch state tracked by this class and set only by the two flashlight methods; isFlashlightOn
     * reports this flag, not the hardware.
     */
    private boolean flashOn = false;

    /**
     * The context passed on the first call builds the instance; later calls ignore their argument
     * and return the same object.
     */
    public static DeviceSettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceSettingsManager.class) {
                if (instance == null) {
                    instance = new DeviceSettingsManager(context);
                }
            }
        }
        return instance;
    }

    private DeviceSettingsManager(Context context) {
        // Keeps the application context, so the singleton holds no reference to an activity passed
        // in.
        this.appContext = context.getApplicationContext();
        wifiManager = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) appContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Null on devices without Bluetooth; every Bluetooth method below checks for that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** 获取wifi当前状态 */
    public int getWifiState() {
        // Falls back to WIFI_STATE_DISABLED if the manager call throws, so the result is always a
        // valid Wi-Fi state constant.
        int result = WifiManager.WIFI_STATE_DISABLED;
        try {
            result = wifiManager.getWifiState();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 用于检测是否是连接着wifi
     */
    public boolean isWifiConnected() {
        // Uses the per-type NetworkInfo lookup for TYPE_WIFI and reports whether that network is
        // connected, not merely whether Wi-Fi is switched on.
        ConnectivityManager connManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    public boolean isMobileDataConnected() {
        ConnectivityManager connManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo, as on devices with no mobile radio, counts as not connected.
        return mobile != null && mobile.isConnected();
    }

    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }

    public boolean isMobileDataEnabled() {
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        try {
            // Calls the hidden getMobileDataEnabled method on the runtime ConnectivityManager
            // class by reflection; any failure, including the method not existing, leaves the
            // result false.
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            result = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return result;
    }

    /**
     * Tries two reflective routes in turn and logs the failure of each without rethrowing; both
     * run even when the first one succeeds.
     */
    public void setMobileDataEnabled(boolean state) {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // First route: reads the object held in the private mService field and calls
            // setMobileDataEnabled(boolean) on that object's own class.
            Field cmField = Class.forName(cm.getClass().getName())
                    .getDeclaredField("mService");
            cmField.setAccessible(true);
            Object iConnectivityManager = cmField.get(cm);
            Class icmClass = Class.forName(iConnectivityManager.getClass()
                    .getName());
            Method method = icmClass.getDeclaredMethod("setMobileDataEnabled",
                    Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(iConnectivityManager, state);
        } catch (Exception e) {
            Log.d("switch", "setMobileDataEnabled first step failed " + e);
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Second route: looks up a public setMobileDataEnabled(boolean) on ConnectivityManager
            // itself; getMethod finds only public members, so setAccessible is not needed here.
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getMethod("setMobileDataEnabled",
                    Boolean.TYPE);
            method.invoke(cm, state);
        } catch (Exception e) {
            Log.d("switch", "setMobileDataEnabled second step failed " + e);
        }
    }

    /**
     * 检测蓝牙状态
     * 
     * @return 返回对应的蓝牙状态 ， 有STATE_OFF, STATE_TURNING_ON, STATE_ON,
     *         STATE_TURNING_OFF
     */
    public int getBluetoothState() {
        // A device without an adapter reads as Bluetooth off.
        int result = BluetoothAdapter.STATE_OFF;
        if (bluetoothAdapter == null) {
            result = BluetoothAdapter.STATE_OFF; // 用于判断是否设备拥有bluetooth adapter
        } else {
            result = bluetoothAdapter.getState();
        }
        return result;
    }

    /**
     * Does nothing without an adapter; enable() only starts the change, so getBluetoothState may
     * report STATE_TURNING_ON for a while afterwards.
     */
    public void enableBluetooth() {
        if (bluetoothAdapter != null)
            bluetoothAdapter.enable();
    }

    public void disableBluetooth() {
        if (bluetoothAdapter != null)
            bluetoothAdapter.disable();
    }

    /**
     * 判断 airplane mode
     */
    public boolean isAirplaneModeOn() {
        // Reads the flag from Settings.System with 0 as the default; only the value 1 counts as
        // on.
        return Settings.System.getInt(appContext.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    public void enableAirplaneMode() {
        // From API 17 the airplane flag lives in Settings.Global, so it is written there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.Global.putInt(appContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 1);
        } else {
            Settings.System.putInt(appContext.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 1);
        }
    }

    /**
     * Mirrors enableAirplaneMode, writing 0 to the same table chosen by API level.
     */
    public void disableAirplaneMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.Global.putInt(appContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
        } else {
            Settings.System.putInt(appContext.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);
        }
    }

    /**
     * rotation部分的内容
     */

    public boolean isAutoRotationEnabled() {
        // Auto-rotation counts as on only when ACCELEROMETER_ROTATION is 1; an absent setting
        // reads as 0, off.
        return Settings.System.getInt(appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void enableAutoRotation() {
        Settings.System.putInt(appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    public void disableAutoRotation() {
        Settings.System.putInt(appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /**
     * flashlight部分的内容
     */

    public boolean isFlashlightOn() {
        return flashOn;
    }

    /**
     * Synchronized with turnOffFlashlight so two callers cannot both open the camera or release it
     * halfway through; does nothing when the flag is already on.
     */
    public synchronized void turnOnFlashlight() {
        if (flashOn == false) {
            try {
                // If the camera cannot be opened, for example while another app holds it, the
                // method returns quietly and flashOn stays false.
                camera = Camera.open();
            } catch (Exception e) {
                return;
            }

            try {
                // A SurfaceTexture that is never shown gives the preview a target, so startPreview
                // can run without a view on screen.
                camera.setPreviewTexture(new SurfaceTexture(0));
                Parameters p = camera.getParameters();
                p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                camera.startPreview();
                // Set only after startPreview succeeds; on failure the opened camera is released
                // and flashOn stays false.
                flashOn = true;
            } catch (Exception e) {
                Log.d("switch", "start flash light failed " + e);
                camera.release();
            }
        }
    }

    // Turning Off flash
    public synchronized void turnOffFlashlight() {
        // Acts only when this class lit the torch; after release the flag, not the camera field,
        // is what stops a second release.
        if (flashOn == true && camera != null) {
            Parameters p = camera.getParameters();
            p.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.release();
            flashOn = false;
        }
    }

    // 静音部分的内容

    public boolean isVibrateOn() {
        // True only for VIBRATE_SETTING_ON of the ringer type; VIBRATE_SETTING_ONLY_SILENT and OFF
        // both read as false.
        return audioManager
                .getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
    }

    /**
     * 获取静音模式
     * 
     * @return : AudioManager.RINGER_MODE_SILENT,
     *         AudioManager.RINGER_MODE_NORMAL
     */
    public int getRingerMode() {
        return audioManager.getRingerMode();
    }

    /**
     * Sets normal ringing first, then stores whether the ringer also vibrates; the vibrate setting
     * is written in both branches, so an earlier choice never lingers.
     */
    public void setRingerNormal(boolean vibrationEnabled) {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        if (vibrationEnabled) {
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_ON);
        } else {
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_OFF);
        }
    }

    public void setRingerSilent() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public void setRingerVibrate() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /**
     * 打开移动设备设置
     */
    public void openMobileDataSettings() {
        // Opens the settings app's data usage screen by scanning its activities by name; every
        // failure is logged and nothing opens.
        try {
            final PackageManager packageManager = appContext.getPackageManager();
            final Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // An empty list means no app answers ACTION_SETTINGS, so the method returns without
            // opening anything.
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (0 == list.size()) {
                return;
            }
            // The package of the first resolved activity is taken as the settings app, and its
            // declared activities are listed with GET_ACTIVITIES.
            String packageName = list.get(0).activityInfo.packageName;
            final PackageInfo info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            final ActivityInfo[] infos = info.activities;
            ActivityInfo activity = null;
            // Picks the first activity whose lower-cased class name contains both "data" and
            // "usage", e.g. a name ending in DataUsageSummary; if none matches, the loop ends and
            // nothing starts.
            for (int i = 0; i < infos.length; ++i) {
                activity = infos[i];
                // 在系统设置中找到流量使用(data usage)页面
                if (activity.name.toLowerCase().contains("data")
                        && (activity.name.toLowerCase().contains("usage"))) {
                    Intent dataUsageIntent = new Intent();
                    dataUsageIntent.setClassName(packageName, activity.name);
                    // NEW_TASK is needed because the start comes from the application context, not
                    // from an activity.
                    dataUsageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(dataUsageIntent);
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("switch", "start mobile setting activity error = " + e);
        }
    }

    /** 打开飞行模式设置 */
    public void openAirplaneModeSettings() {

        try {
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            Log.d("switch", "start airplane setting activity error = " + e);
        }
    }

    /**
     * Brightness 内容
     */

    public boolean isAutoBrightnessOn() {
        // A missing brightness mode is read as manual, so auto is reported only when the stored
        // mode is automatic.
        return Settings.System.getInt(appContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * 获取屏幕亮度
     * 
     * @return 亮度范围为0 -- 255
     */
    public int getScreenBrightness() {
        // Returns the stored manual level, or 0 when none is stored; setScreenBrightness writes
        // its argument as given, so callers keep it within 0..255.
        return Settings.System.getInt(appContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * 设置屏幕亮度
     * 
     * @param brightness
     *            亮度范围为0 -- 255
     */
    public void setScreenBrightness(int brightness) {
        Settings.System.putInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                brightness);
    }

    // 开启系统自动调节亮度
    public void enableAutoBrightness() {
        Settings.System.putInt(appContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    // 关闭系统自动调节亮度
    public void disableAutoBrightness() {
        Settings.System.putInt(appContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

}
