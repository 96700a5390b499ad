package com.galmetra.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Starts the T9 search cling's entry on first draw: background, hint text and icon, the hand,
 * then the ripples pulsing until the cling is dismissed.
 */
class T9SearchClingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ClingManager owner;
    final View bgView;
    final View textView;
    final View iconView;
    final View handView;
    final View ripple1;
    final View ripple2;

    T9SearchClingPreDrawListener(ClingManager owner, View bgView, View textView, View iconView,
            View handView, View ripple1, View ripple2) {
        this.owner = owner;
        this.bgView = bgView;
        this.textView = textView;
        this.iconView = iconView;
        this.handView = handView;
        this.ripple1 = ripple1;
        this.ripple2 = ripple2;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the entry starts only once.
        owner.t9SearchCling.getViewTreeObserver().removeOnPreDrawListener(this);

        AnimatorSet anim = new AnimatorSet();
        Animator handAnim = owner.createQuickFadeIn(handView);
        anim.playSequentially(owner.createQuickFadeIn(bgView),
                owner.createSlideFadeInAnimator(textView, iconView, textView.getHeight()), handAnim);
        // The ripples begin only after the hand has faded in.
        anim.play(owner.createPulseAnimator(ripple1, ripple2)).after(handAnim);
        owner.t9SearchAnimator = anim;
        anim.start();

        // As for the badge: skip this frame so the cling is not drawn before its starting values.
        return false;
    }
}
