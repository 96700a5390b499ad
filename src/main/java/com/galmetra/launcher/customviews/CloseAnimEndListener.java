/*
 * Animator listener that sets the quick-setting layout to GONE when the close animation ends, so
 * the closed panel takes no layout space and gets no touches.
 */
package com.galmetra.launcher.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the panel once it has closed. */
class CloseAnimEndListener extends AnimatorListenerAdapter {
    final QuickSettingLayout owner;

    CloseAnimEndListener(QuickSettingLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.setVisibility(View.GONE);
    }
}
