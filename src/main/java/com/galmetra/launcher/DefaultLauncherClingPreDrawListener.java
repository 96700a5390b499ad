package com.galmetra.launcher;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Starts the default launcher cling's entry on first draw: background, then hint text and icon
 * sliding up.
 */
class DefaultLauncherClingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ClingManager owner;
    final View bgView;
    final View textView;
    final View iconView;

    DefaultLauncherClingPreDrawListener(ClingManager owner, View bgView, View textView, View iconView) {
        this.owner = owner;
        this.bgView = bgView;
        this.textView = textView;
        this.iconView = iconView;
    }

    @Override
    public boolean onPreDraw() {
        owner.defaultLauncherCling.getViewTreeObserver().removeOnPreDrawListener(this);

        AnimatorSet anim = new AnimatorSet();
        anim.playSequentially(owner.createQuickFadeIn(bgView),
                owner.createSlideFadeInAnimator(textView, iconView, textView.getHeight()));
        owner.defaultLauncherAnimator = anim;
        anim.start();

        // As for the badge: skip this frame so the cling is not drawn before its starting values.
        return false;
    }
}
