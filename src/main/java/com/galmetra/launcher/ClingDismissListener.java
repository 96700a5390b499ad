/*
 * When the default-launcher cling's fade-out ends, it removes the cling, which records it as
 * dismissed, and then runs the caller's follow-up action if there is one.
 */
package com.galmetra.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ClingDismissListener extends AnimatorListenerAdapter {
    final ClingManager owner;
    final Runnable dismissAction;

    ClingDismissListener(ClingManager owner, Runnable dismissAction) {
        this.owner = owner;
        this.dismissAction = dismissAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.removeDefaultLauncherCling();
        if (dismissAction != null) {
            dismissAction.run();
        }
    }
}
