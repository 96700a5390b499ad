package com.galmetra.launcher;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Icon and cell sizes in pixels for one display, and the grid of a home-screen page.
 */
public class DeviceProfile {
    public final int panelCountX = 4;
    public final int panelCountY = 5;
    public final int hotseatCount = 4;
    public final int iconSizePx;
    public final int iconDrawablePaddingPx;
    public final int cellPaddingTop;
    public final int cellPaddingBottom;
    public final int iconTextSizePx;

    DeviceProfile(DisplayMetrics metrics) {
        iconSizePx = dp(48, metrics);
        iconDrawablePaddingPx = dp(4, metrics);
        cellPaddingTop = dp(8, metrics);
        cellPaddingBottom = dp(4, metrics);
        iconTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);
    }

    private static int dp(int value, DisplayMetrics metrics) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }
}
