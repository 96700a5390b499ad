/*
 * Spring listener that, on every spring update, passes the spring's current value, narrowed to
 * float, to the layout's setViewScale for one view; nothing here clamps the value.
 */
package com.galmetra.launcher.customviews;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/** Scales the pressed tile with the spring's value. */
class TouchDownAnimListener extends SimpleSpringListener {
    final QuickSettingLayout owner;
    final View v;

    TouchDownAnimListener(QuickSettingLayout owner, View v) {
        this.owner = owner;
        this.v = v;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        owner.setViewScale(v, (float) spring.getCurrentValue());
    }
}
