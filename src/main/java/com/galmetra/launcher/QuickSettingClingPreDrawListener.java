package com.galmetra.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Starts the quick setting cling's entry on first draw: background, then hint text and icon
 * sliding up, then the arrow together with the swiping hand.
 */
class QuickSettingClingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ClingManager owner;
    final View bgView;
    final View arrowView;
    final View handView;
    final View textView;
    final View iconView;

    QuickSettingClingPreDrawListener(ClingManager owner, View bgView, View arrowView, View handView,
            View textView, View iconView) {
        this.owner = owner;
        this.bgView = bgView;
        this.arrowView = arrowView;
        this.handView = handView;
        this.textView = textView;
        this.iconView = iconView;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, because onPreDraw otherwise fires every frame and would restart the
        // entry.
        owner.quickSettingCling.getViewTreeObserver().removeOnPreDrawListener(this);

        AnimatorSet anim = new AnimatorSet();
        Animator arrowAnim = owner.createQuickFadeIn(arrowView);
        anim.playSequentially(owner.createFadeIn500(bgView),
                owner.createSlideFadeInAnimator(textView, iconView, textView.getHeight()), arrowAnim);
        // The hand starts together with the arrow, the last step of the sequence.
        anim.play(arrowAnim).with(owner.createHandAnimator(handView));
        owner.quickSettingAnimator = anim;
        anim.start();

        // As for the badge: skip this frame so the cling is not drawn before its starting values.
        return false;
    }
}
