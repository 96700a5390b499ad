/*
 * Frame layout for the splash screen. All three constructors end in the three-argument one, and it
 * takes the window insets for itself, passing them to setInsets.
 */
package com.galmetra.launcher.wizard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.galmetra.launcher.customviews.InsettableFrameLayout;

public class SplashView extends InsettableFrameLayout {

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        init();
    }

    private void init() {
    }

    private GradientDrawable getBackgroundDrawable() {
        // Builds a fresh top-to-bottom linear gradient through three fixed colors on each call.
        GradientDrawable gd = new GradientDrawable();

        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setColors(new int[] {0xff2cc3fc, 0xff6bf1fe, 0xffd4feff});
        gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        return gd;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setInsets(insets);

        // Returning true marks the insets as consumed, so they are not dispatched further down the
        // hierarchy.
        return true;
    }
}
