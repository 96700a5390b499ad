package com.galmetra.launcher;

import android.util.DisplayMetrics;

/**
 * Holds the device profile computed for the current display.
 */
public class DynamicGrid {
    private final DeviceProfile deviceProfile;

    DynamicGrid(DisplayMetrics metrics) {
        deviceProfile = new DeviceProfile(metrics);
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }
}
