/*
 * Shows a panel of quick-setting tiles (Wi-Fi, mobile data, sound, vibrate, airplane mode,
 * rotation, Bluetooth, auto brightness, torch), a brightness slider and shortcuts to camera, clock
 * and calculator apps. A tile tap changes device state through DeviceSettingsManager, and tile
 * icons are repainted by refreshControl, which runs on every visibility change and is reachable by
 * the receiver and observers registered at inflation, since each is given this view. Opening and
 * closing are AnimatorSets that initAnimators builds from the laid-out panel height, so it must
 * run before showQuickSettings or hideQuickSettings. showQuickSettings refuses to open while the
 * launcher is busy with another mode. Toggle tiles also get a spring-driven press effect from
 * onTouch.
 */
package com.galmetra.launcher.customviews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmetra.launcher.ClingManager;
import com.galmetra.launcher.GestureLayer;
import com.galmetra.launcher.IconCache;
import com.galmetra.launcher.InsetsListener;
import com.galmetra.launcher.Launcher;
import com.galmetra.launcher.R;
import com.galmetra.launcher.WorkspaceState;
import com.galmetra.launcher.setting.DeviceSettingsManager;
import com.galmetra.launcher.stats.StatsReporter;
import com.galmetra.launcher.util.IntentFinder;
import com.galmetra.launcher.util.LayerTypeSwitcher;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class QuickSettingLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener, InsetsListener {

    public static int SLIDER_DURATION_OPEN = 300;
    /**
     * Read only when initAnimators builds the sets, so changing these afterwards has no effect
     * until initAnimators runs again.
     */
    public static int openDuration = 200; // ms
    public static int closeDuration = 200; // ms

    /**
     * One spring system per panel; onTouch creates a fresh spring from it for each press and each
     * release.
     */
    private com.facebook.rebound.SpringSystem springSystem;
    private View quickSettingPanel;
    private View quickSettingBg;
    /**
     * Spacer whose height setInsets keeps equal to the bottom window inset.
     */
    private View quickSettingViewUnderNav;
    private FrameLayout slidingBrightInner;
    private SeekBar brightSlider;
    /**
     * At most one press spring is alive at a time; onTouch destroys it before creating the next,
     * so two listeners never scale a tile at once.
     */
    private com.facebook.rebound.Spring activeSpring;

    private View wifiControl;
    private View dataControl;
    private View soundControl;
    private View airplaneControl;
    private View vibrateControl;
    private View rotationControl;
    private View bluetoothControl;
    private View brightAutoControl;
    private View openCameraView;
    private View openClockView;
    private View openCalculatorView;
    private View torchControl;

    /**
     * Both sets stay null until initAnimators runs; only the backdrop tap checks for null.
     */
    private AnimatorSet openAnimatorSet;
    private AnimatorSet closeAnimatorSet;

    private LayoutInflater inflater;
    DeviceSettingsManager settingsManager;
    private PackageManager packageManager;
    private ConnectivityReceiver receiver;
    /**
     * Fixed slots: 0 rotation lock, 1 airplane mode, 2 auto-brightness mode, 3 brightness level.
     * unregisterReceivers walks all four, so every slot must be filled before it runs.
     */
    private final ContentObserver[] observers = new ContentObserver[4];

    public QuickSettingLayout(Context context) {
        this(context, null);
    }

    public QuickSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor through the this(...) chain, before any child view exists, so it
     * only fetches services.
     */
    private void init() {
        inflater = LayoutInflater.from(getContext());
        settingsManager = DeviceSettingsManager.getInstance(getContext());
        springSystem = com.facebook.rebound.SpringSystem.create();
        packageManager = getContext().getPackageManager();
    }

    /**
     * Every id looked up here must exist in the inflated layout; a missing one leaves a null field
     * and the listener calls below throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        quickSettingBg = findViewById(R.id.quick_setting_bg);
        quickSettingPanel = findViewById(R.id.quick_setting_panel);
        quickSettingViewUnderNav = findViewById(R.id.quick_setting_view_under_nav);

        slidingBrightInner = (FrameLayout) findViewById(R.id.control_sliding_bright_inner);
        brightSlider = (SeekBar) findViewById(R.id.bright_slider_seekbar);
        brightSlider.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        wifiControl = findViewById(R.id.control_wifi);
        dataControl = findViewById(R.id.control_data);
        soundControl = findViewById(R.id.control_sound);
        airplaneControl = findViewById(R.id.control_airplane);
        vibrateControl = findViewById(R.id.control_vibrate);
        rotationControl = findViewById(R.id.control_rotation);
        bluetoothControl = findViewById(R.id.control_bluetooth);
        brightAutoControl = findViewById(R.id.control_bright_auto);
        openCameraView = findViewById(R.id.open_camera);
        openClockView = findViewById(R.id.open_clock);
        openCalculatorView = findViewById(R.id.open_calculator);
        torchControl = findViewById(R.id.control_torch);

        // The nine toggle tiles get both a click and a press-scale touch handler; the three app
        // shortcuts and the backdrop get clicks only, so they do not shrink when pressed.
        View[] controls = new View[] {
                wifiControl, dataControl, soundControl, airplaneControl,
                vibrateControl, rotationControl, bluetoothControl, brightAutoControl,
                torchControl
        };
        for (int i = 0; i < controls.length; i++) {
            controls[i].setOnClickListener(this);
            controls[i].setOnTouchListener(this);
        }
        openCameraView.setOnClickListener(this);
        openClockView.setOnClickListener(this);
        openCalculatorView.setOnClickListener(this);
        quickSettingBg.setOnClickListener(this);

        // Receivers and observers are registered once per inflation. They hold this view, so tiles
        // refresh on any system change until the launcher is destroyed.
        registerReceivers();
    }

    /**
     * One receiver covers all six broadcast actions, and each observer watches one system setting
     * with notifyForDescendants set. Each new Handler() binds to the calling thread's looper, so
     * observer callbacks run on the thread that inflated the view.
     */
    private void registerReceivers() {
        // network & bluetooth & ringer mode & airplane mode state changed
        receiver = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ANY_DATA_STATE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getContext().registerReceiver(receiver, filter);
        // rotation lock state changed
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, observers[0] = new RotationObserver(this, new Handler()));
        // airplane mode on/off changed
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.AIRPLANE_MODE_ON),
                true, observers[1] = new AirplaneModeObserver(this, new Handler()));
        // auto brightness on/off changed
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                true, observers[2] = new BrightnessModeObserver(this, new Handler()));
        // brightness changed
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, observers[3] = new BrightnessObserver(this, new Handler()));

    }

    /** Called when the launcher is destroyed, so the old panel is neither kept nor called. */
    public void unregisterReceivers() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must run only once per registerReceivers call.
        getContext().unregisterReceiver(receiver);
        for (ContentObserver observer : observers) {
            getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch for every click; reportControlClick itself skips ids it has no
        // label for, such as the backdrop and the app shortcuts.
        reportControlClick(v.getId());

        switch (v.getId()) {
            case R.id.quick_setting_bg:
                // Closing starts only when neither set is running, so a backdrop tap during an
                // open or close animation is ignored rather than reversing it.
                if (closeAnimatorSet != null && !closeAnimatorSet.isRunning()) {
                    if (openAnimatorSet != null && !openAnimatorSet.isRunning()) {
                        closeAnimatorSet.start();
                    }
                }
                break;
            case R.id.control_wifi:
                // Only the two settled states toggle; a tap while Wi-Fi is enabling, disabling or
                // unknown does nothing.
                if (settingsManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)  {
                    settingsManager.disableWifi();
                } else if (settingsManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                    settingsManager.enableWifi();
                }
                break;
            case R.id.control_data:
                // When the data toggle is restricted, the panel is hidden first, and
                // ToggleDataRunnable is posted to run after GestureLayer.HIDE_DELAY, matching how
                // launchIntent starts other screens.
                if (IconCache.isDataToggleRestricted()) {
                    if (getParent() instanceof GestureLayer) {
                        ((GestureLayer) getParent()).hideQuickSetting();
                    }
                    postDelayed(new ToggleDataRunnable(this), GestureLayer.HIDE_DELAY);
                } else {
                    settingsManager.setMobileDataEnabled(!settingsManager.isMobileDataEnabled());
                }
                break;
            case R.id.control_sound:
                // Tap cycle: normal with vibrate goes to vibrate mode, normal without vibrate goes
                // to silent, silent goes to setRingerNormal(false), and vibrate mode (the else
                // branch) goes to setRingerNormal(true).
                if (settingsManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (settingsManager.isVibrateOn()) {
                        settingsManager.setRingerVibrate();
                    } else {
                        settingsManager.setRingerSilent();
                    }
                } else if (settingsManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    settingsManager.setRingerNormal(false);
                } else {
                    settingsManager.setRingerNormal(true);
                }
                break;
            case R.id.control_airplane:
                // Same deferred path as restricted mobile data: hide the panel, then post
                // ToggleAirplaneRunnable after GestureLayer.HIDE_DELAY.
                if (IconCache.isAirplaneToggleRestricted()) {
                    if (getParent() instanceof GestureLayer) {
                        ((GestureLayer) getParent()).hideQuickSetting();
                    }
                    postDelayed(new ToggleAirplaneRunnable(this), GestureLayer.HIDE_DELAY);
                } else {
                    if (settingsManager.isAirplaneModeOn()) {
                        settingsManager.disableAirplaneMode();
                    } else {
                        settingsManager.enableAirplaneMode();
                    }
                }
                break;
            case R.id.control_vibrate:
                // In normal mode only the vibrate flag flips while the ringer mode stays normal,
                // so no ringer-mode change broadcast arrives; the tiles are therefore repainted
                // here directly. Silent goes to vibrate mode, and vibrate mode goes to silent.
                if (settingsManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    settingsManager.setRingerNormal(!settingsManager.isVibrateOn());
                    refreshControl(R.id.control_vibrate);
                } else if (settingsManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    settingsManager.setRingerVibrate();
                } else {
                    settingsManager.setRingerSilent();
                }
                break;
            case R.id.control_rotation:
                if (settingsManager.isAutoRotationEnabled()) {
                    settingsManager.disableAutoRotation();
                } else {
                    settingsManager.enableAutoRotation();
                }
                break;
            case R.id.control_bluetooth:
                // As with Wi-Fi, only STATE_ON and STATE_OFF toggle; a tap while the adapter is
                // turning on or off is ignored.
                if (settingsManager.getBluetoothState() == BluetoothAdapter.STATE_ON) {
                    settingsManager.disableBluetooth();
                } else if (settingsManager.getBluetoothState() == BluetoothAdapter.STATE_OFF) {
                    settingsManager.enableBluetooth();
                }
                break;
            case R.id.control_bright_auto:
                if (settingsManager.isAutoBrightnessOn()) {
                    settingsManager.disableAutoBrightness();
                } else {
                    settingsManager.enableAutoBrightness();
                }
                break;
            case R.id.open_camera:
                openCameraApp();
                break;
            case R.id.open_clock:
                openClockApp();
                break;
            case R.id.open_calculator:
                openCalculatorApp();
                break;
            case R.id.control_torch:
                // The torch work runs on a new background thread started for each tap, not on the
                // UI thread.
                new Thread(new TorchRunnable(this)).start();
                break;
        }
    }

    /**
     * The item must contain both a control_item_image and a control_item_bg child; ON and OFF only
     * choose between the two shared tile backgrounds.
     */
    private void setItemState(View item, int iconRes, ItemState state) {
        ImageView icon = (ImageView) item.findViewById(R.id.control_item_image);
        icon.setImageResource(iconRes);

        View bg = item.findViewById(R.id.control_item_bg);
        if (state == ItemState.ON) {
            bg.setBackgroundResource(R.drawable.quick_setting_item_bg_on);
        } else {
            bg.setBackgroundResource(R.drawable.quick_setting_item_bg_off);
        }
    }

    /**
     * Unlike setItemState, the caller picks the background drawable, which lets the torch tile use
     * its own on and off backgrounds.
     */
    private void setItemImage(View item, int imageRes, int bgRes) {
        ImageView icon = (ImageView) item.findViewById(R.id.control_item_image);
        icon.setImageResource(imageRes);

        View bg = item.findViewById(R.id.control_item_bg);
        bg.setBackgroundResource(bgRes);
    }

    /**
     * Keyed by view id; an id with no case does nothing. Sound and vibrate share one case, so
     * refreshing either repaints both tiles from the one ringer mode.
     */
    void refreshControl(int what) {
        switch (what) {
            case R.id.bright_slider_seekbar:
                TextView textView = (TextView) findViewById(R.id.bright_number);
                // Treats brightness as 0 to 255 and truncates the percentage: 128 gives 128/255 =
                // 0.50196, times 100 = 50.196, shown as 50; 255 gives 100.
                textView.setText("" + (int) ((settingsManager.getScreenBrightness() * 1.0 /255) * 100));
                // Progress takes the raw 0 to 255 value, not the percentage shown in the text.
                brightSlider.setProgress(settingsManager.getScreenBrightness());
                break;
            case R.id.control_wifi:
                // Enabled shows ON whether or not mobile data is connected. WIFI_STATE_DISABLING
                // and WIFI_STATE_UNKNOWN match no branch and leave the tile as it was.
                if (settingsManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)  {
                    if (settingsManager.isMobileDataConnected())  {
                        setItemState(wifiControl, R.drawable.icon_wifi_on, ItemState.ON);
                    } else {
                        setItemState(wifiControl, R.drawable.icon_wifi_on, ItemState.ON);
                    }
                } else if (settingsManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                    setItemState(wifiControl, R.drawable.icon_wifi_off, ItemState.OFF);
                } else if (settingsManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    // While Wi-Fi is enabling, the tile shows the opening-animation drawable on
                    // the ON background.
                    setItemState(wifiControl, R.drawable.wifi_opening_animation, ItemState.ON);
                }
                break;
            case R.id.control_data:
                if (settingsManager.isMobileDataEnabled()) {
                    setItemState(dataControl, R.drawable.icon_data_on, ItemState.ON);
                } else {
                    setItemState(dataControl, R.drawable.icon_data_off, ItemState.OFF);
                }
                break;
            case R.id.control_sound:
            case R.id.control_vibrate:
                // Two tiles show three ringer modes: normal lights sound and lights vibrate only
                // if vibrate is on, silent lights neither, and vibrate mode lights only vibrate.
                if (settingsManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (settingsManager.isVibrateOn()) {
                        // normal | vibrate
                        setItemState(soundControl, R.drawable.icon_voice_on, ItemState.ON);
                        setItemState(vibrateControl, R.drawable.icon_shake_on, ItemState.ON);
                    } else {
                        // normal
                        setItemState(soundControl, R.drawable.icon_voice_on, ItemState.ON);
                        setItemState(vibrateControl, R.drawable.icon_shake_off, ItemState.OFF);
                    }
                } else if (settingsManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    // silent
                    setItemState(soundControl, R.drawable.icon_voice_off, ItemState.OFF);
                    setItemState(vibrateControl, R.drawable.icon_shake_off, ItemState.OFF);
                } else {
                    // vibrate
                    setItemState(soundControl, R.drawable.icon_voice_off, ItemState.OFF);
                    setItemState(vibrateControl, R.drawable.icon_shake_on, ItemState.ON);
                }
                break;
            case R.id.control_airplane:
                if (settingsManager.isAirplaneModeOn()) {
                    setItemState(airplaneControl, R.drawable.icon_plane_on, ItemState.ON);
                } else {
                    setItemState(airplaneControl, R.drawable.icon_plane_off, ItemState.OFF);
                }
                break;
            case R.id.control_rotation:
                if (settingsManager.isAutoRotationEnabled()) {
                    setItemState(rotationControl, R.drawable.icon_roll_on, ItemState.ON);
                } else {
                    setItemState(rotationControl, R.drawable.icon_roll_off, ItemState.OFF);
                }
                break;
            case R.id.control_bluetooth:
                if (settingsManager.getBluetoothState() == BluetoothAdapter.STATE_ON) {
                    setItemState(bluetoothControl, R.drawable.icon_bluetooth_on, ItemState.ON);
                } else if(settingsManager.getBluetoothState() == BluetoothAdapter.STATE_OFF) {
                    setItemState(bluetoothControl, R.drawable.icon_bluetooth_off, ItemState.OFF);
                }
                break;
            case R.id.control_bright_auto:
                if (settingsManager.isAutoBrightnessOn()) {
                    setItemState(brightAutoControl, R.drawable.icon_bright_on, ItemState.ON);
                } else {
                    setItemState(brightAutoControl, R.drawable.icon_bright_off, ItemState.OFF);
                }
                break;
            case R.id.control_torch:
                if(settingsManager.isFlashlightOn()) {
                    // The icon stays the same; only the background marks whether the flashlight is
                    // on.
                    setItemImage(torchControl, R.drawable.icon_light, R.drawable.quick_open_item_bg_light_on);
                } else {
                    setItemImage(torchControl, R.drawable.icon_light, R.drawable.quick_open_item_bg_light_off);
                }
                break;
        }
    }

    /**
     * Repaints every toggle tile except the torch, then the brightness slider and percentage text.
     */
    private void refreshAllControls() {
        refreshControl(R.id.control_wifi);
        refreshControl(R.id.control_data);
        refreshControl(R.id.control_sound);
        refreshControl(R.id.control_airplane);
        refreshControl(R.id.control_vibrate);
        refreshControl(R.id.control_rotation);
        refreshControl(R.id.control_bluetooth);
        refreshControl(R.id.control_bright_auto);
        refreshControl(R.id.bright_slider_seekbar);
    }

    /**
     * Called when this view or an ancestor changes visibility, and refreshes whatever the new
     * value is, including when the panel becomes hidden.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        refreshAllControls();
    }

    /**
     * Returning true consumes any touch the tiles do not handle, so it does not reach the views
     * beneath the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // just to eat the event
        return true;
    }

    /**
     * Maps each toggle tile to a short analytics label and logs one quick_setting event; the
     * backdrop and app shortcuts hit the default and log nothing.
     */
    private void reportControlClick(int resId) {
        JSONObject payload = new JSONObject();
        String value;
        switch (resId) {
            case R.id.control_wifi:
                value = "wifi";
                break;
            case R.id.control_data:
                value = "data";
                break;
            case R.id.control_sound:
                value = "ring";
                break;
            case R.id.control_airplane:
                value = "fly";
                break;
            case R.id.control_vibrate:
                value = "vibrate";
                break;
            case R.id.control_rotation:
                value = "orientation";
                break;
            case R.id.control_bluetooth:
                value = "bluetooth";
                break;
            case R.id.control_bright_auto:
                value = "auto";
                break;
            case R.id.control_torch:
                value = "torch";
                break;
            default:
                return;
        }
        try {
            // JSONObject.put declares a checked JSONException, so the call must be wrapped even
            // though a fixed non-null key and string value are used here.
            payload.put("type", value);
        } catch (Exception ignored) {
        }
        StatsReporter.getInstance(getContext()).logEvent("quick_setting", payload);
    }

    /**
     * The spacer takes the bottom inset as its height: an inset of 96 px makes it 96 px tall,
     * lifting the panel content by that amount.
     */
    @Override
    public void setInsets(Rect insets) {
        int height = insets.bottom;
        ViewGroup.LayoutParams lp = quickSettingViewUnderNav.getLayoutParams();
        lp.height = height;
        quickSettingViewUnderNav.setLayoutParams(lp);
    }

    /**
     * Maps a 0 to 1 progress onto a 0.4 to 1.0 scale on both axes: 0 gives 0.4, 0.5 gives 0.7, 1
     * gives 1.0.
     */
    public void setViewScale(View v, float progress) {
        float newScale = mapRange(progress, 0.4f, 1.0f);
        v.setScaleX(newScale);
        v.setScaleY(newScale);
    }

    /**
     * Linear map from 0..1 to newStart..newEnd with no clamping, so input outside 0..1
     * extrapolates: 1.2 with 0.4 to 1.0 gives 1.12.
     */
    public float mapRange(float input, float newStart, float newEnd) {
        return (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(input, 0.0, 1.0, newStart, newEnd);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Down, up and cancel each tear down the previous spring before a new one is built; move
        // events leave the running spring alone.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            if (activeSpring != null) {
                activeSpring.destroy();
                activeSpring = null;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activeSpring = springSystem.createSpring();
                // Origami tension 12 and friction 20, the same on press and release.
                activeSpring.setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(12.0, 20.0));
                activeSpring.addListener(new TouchDownAnimListener(this, v));
                // Passing true puts the spring at rest at 1.0, so it starts there and animates
                // only towards 0.8.
                activeSpring.setCurrentValue(1.0d, true);
                activeSpring.setEndValue(0.8d);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeSpring = springSystem.createSpring();
                activeSpring.setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(12.0, 20.0));
                activeSpring.addListener(new TouchUpAnimListener(this, v));
                // Release restarts from rest at 0.0 and runs to 1.0 under TouchUpAnimListener, a
                // separate value range from the press spring.
                activeSpring.setCurrentValue(0.0d, true);
                activeSpring.setEndValue(1.0d);
                break;
            default:
                break;
        }
        // Returns false so the tile still receives the click after the press animation starts.
        return false;
    }

    /**
     * The panel is asked to hide first, and LaunchIntentRunnable is posted after
     * GestureLayer.HIDE_DELAY; if the parent is not a GestureLayer the runnable is still posted,
     * only the hide is skipped.
     */
    private void launchIntent(Intent intent) {
        if (getParent() instanceof GestureLayer) {
            ((GestureLayer) getParent()).hideQuickSetting();
        }
        postDelayed(new LaunchIntentRunnable(this, intent), GestureLayer.HIDE_DELAY);
    }

    private void openCameraApp() {
        // IntentFinder returns null when no matching app is found, and then only a toast is shown;
        // the clock and calculator shortcuts below follow the same path.
        Intent intent = IntentFinder.findCameraIntent(getContext());
        if (intent != null) {
            launchIntent(intent);
        } else {
            Toast.makeText(getContext(), R.string.quick_open_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void openClockApp() {
        Intent intent = IntentFinder.findClockIntent(getContext());
        if (intent != null) {
            launchIntent(intent);
        } else {
            Toast.makeText(getContext(), R.string.quick_open_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void openCalculatorApp() {
        Intent intent = IntentFinder.findCalculatorIntent(getContext());
        if (intent != null) {
            launchIntent(intent);
        } else {
            Toast.makeText(getContext(), R.string.quick_open_app_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after the panel has been laid out, because both sets read its height; before layout
     * the height is 0 and the panel would fade without sliding.
     */
    public void initAnimators() {
        openAnimatorSet = getOpenAnimatorSet();
        closeAnimatorSet = getCloseAnimatorSet();
    }

    /**
     * Panel fade, backdrop fade and panel slide run together for openDuration; only the slide gets
     * the decelerate curve (factor 1.5), and the fades keep the AnimatorSet default.
     */
    public AnimatorSet getOpenAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator panelFader = ObjectAnimator.ofFloat(quickSettingPanel, ALPHA, 0, 1);
        ObjectAnimator bgFader = ObjectAnimator.ofFloat(quickSettingBg, ALPHA, 0, 1);
        // The slide start is the height at build time; a panel height change later keeps the old
        // distance until initAnimators runs again.
        ObjectAnimator panelSlider = ObjectAnimator.ofFloat(quickSettingPanel, TRANSLATION_Y, quickSettingPanel.getHeight(), 0);
        set.playTogether(panelFader, panelSlider, bgFader);
        set.setDuration(openDuration);
        panelSlider.setInterpolator(new DecelerateInterpolator(1.5f));

        // Each animated view gets its own LayerTypeSwitcher, added before OpenAnimEndListener, so
        // they run in that order on each animation event.
        set.addListener(new LayerTypeSwitcher(quickSettingPanel));
        set.addListener(new LayerTypeSwitcher(quickSettingBg));
        set.addListener(new OpenAnimEndListener(this));
        return set;
    }

    public AnimatorSet getCloseAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator panelFader = ObjectAnimator.ofFloat(quickSettingPanel, ALPHA, 1, 0);
        ObjectAnimator bgFader = ObjectAnimator.ofFloat(quickSettingBg, ALPHA, 1, 0);
        // Mirror of the open set: fades to 0 and slides down by the build-time height over
        // closeDuration, with an accelerate curve on the slide.
        ObjectAnimator panelSlider = ObjectAnimator.ofFloat(quickSettingPanel, TRANSLATION_Y, 0, quickSettingPanel.getHeight());
        set.playTogether(panelFader, panelSlider, bgFader);
        set.setDuration(closeDuration);
        panelSlider.setInterpolator(new AccelerateInterpolator());

        set.addListener(new LayerTypeSwitcher(quickSettingPanel));
        set.addListener(new LayerTypeSwitcher(quickSettingBg));
        set.addListener(new CloseAnimEndListener(this));
        return set;
    }

    /**
     * Returns false when opening is refused. The checks run only if the context is a Launcher; any
     * other context skips them and opens at once.
     */
    public boolean showQuickSettings() {

        if (getContext() instanceof Launcher) {
            Launcher launcher = (Launcher) getContext();

            // Checks in order: app still launching, panel already visible, feature turned off in
            // preferences, no workspace, workspace not NORMAL, a folder open, blocking clings
            // shown, search view not hidden.
            if (launcher.getLauncherApplication() != null && launcher.getLauncherApplication().isLaunching()) {
                return false;
            }
            if (isShowing()) {
                return false;
            }

            // not enable
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The preference key and its default value both come from resources.
            if (!prefs.getBoolean(getResources().getString(R.string.quick_setting_key), getResources().getBoolean(R.bool.quick_setting_default_value))) {
                return false;
            }

            // launcher workspace null
            if (launcher.getWorkspace() == null) {
                return false;
            }

            // workspace not on normal mode
            if (launcher.getWorkspace().getState() !=  WorkspaceState.NORMAL) {
                return false;
            }

            // folder open
            if (launcher.getWorkspace().getOpenFolder() != null) {
                return false;
            }
            ClingManager clingManager = ClingManager.getInstance(launcher);

            // default launcher cling showing
            if (clingManager.isDefaultLauncherClingShowing()) {
                return false;
            }

            // search view not hidden
            if (launcher.getSearchView().getState() != SearchState.HIDDEN) {
                return false;
            }

            // t9 search cling showing
            if (clingManager.isT9SearchClingShowing()) {
                return false;
            }

            // default launcher cling showing
            if (clingManager.isDefaultLauncherClingShowing()) {
                return false;
            }

            // badge cling showing
            if (clingManager.isBadgeShowing()) {
                return false;
            }

            // quick setting cling showing
            if (clingManager.isQuickSettingClingShowing()) {
                // The quick-setting cling is the only condition that is dismissed instead of
                // blocking the open.
                clingManager.dismissQuickSettingCling();
            }
        }

        // Logged only when the panel is actually opening; it needs initAnimators to have run,
        // since openAnimatorSet is not checked for null.
        MobclickAgent.onEvent(getContext(), "quick_setting");
        openAnimatorSet.start();
        return true;
    }

    /**
     * Unlike the backdrop tap, this checks only visibility and does not wait for a running open or
     * close animation.
     */
    public void hideQuickSettings() {
        if (getVisibility() == View.VISIBLE) {
            closeAnimatorSet.start();
        }
    }


    /**
     * Based only on visibility, not on alpha or on any running animation.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
