package com.galmetra.launcher.customviews;

import android.view.View;

/** Scales the released tile the same way; only the spring's range differs from the press. */
class TouchUpAnimListener extends TouchDownAnimListener {

    /**
     * Nothing is added; the release spring's end value decides the final scale.
     */
    TouchUpAnimListener(QuickSettingLayout owner, View v) {
        super(owner, v);
    }
}
