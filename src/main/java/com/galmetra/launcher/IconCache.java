package com.galmetra.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Icon bitmaps and the platform facts the launcher's features depend on.
 */
public class IconCache {

    public static Drawable createIconDrawable(Bitmap icon) {
        return new BitmapDrawable(Resources.getSystem(), icon);
    }

    /** Draws an app's icon into a square bitmap of the grid's icon size. */
    static Bitmap createIconBitmap(Drawable icon) {
        int size = AppConstants.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** From Lollipop on, only system apps may switch mobile data. */
    public static boolean isDataToggleRestricted() {
        return isLollipopOrAbove();
    }

    /** From 4.2 on, airplane mode is a global setting only system apps may write. */
    public static boolean isAirplaneToggleRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
