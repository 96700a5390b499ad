package com.galmetra.launcher.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.galmetra.launcher.ClingManager;
import com.galmetra.launcher.Launcher;

/** Shows the panel as it starts opening, and offers the quick-setting badge once it is open. */
class OpenAnimEndListener extends AnimatorListenerAdapter {
    final QuickSettingLayout owner;

    OpenAnimEndListener(QuickSettingLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Made visible at the start, not the end, so the panel is drawn while it animates in.
        owner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The badge needs a Launcher; in any other context it is skipped.
        if (owner.getContext() instanceof Launcher) {
            ClingManager.getInstance((Launcher) owner.getContext()).showQuickSettingBadge();
        }
    }
}
