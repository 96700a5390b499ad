/*
 * Starts the badge entry animation on the badge view's first pre-draw, once its parts are
 * attached, and lets BadgeAnimationEndListener take over at the end.
 */
package com.galmetra.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.ViewTreeObserver;

class BadgeAnimationStarter implements ViewTreeObserver.OnPreDrawListener {
    final ClingManager owner;

    BadgeAnimationStarter(ClingManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {

        // Removed first so the animation starts only once; otherwise every frame would start it
        // again.
        owner.badgeView.getViewTreeObserver().removeOnPreDrawListener(this);

        AnimatorSet anim = new AnimatorSet();

        Animator backgroundAnim = owner.createBadgeBackgroundAnimator();
        Animator medalAnim = owner.createMedalAnimator();
        Animator ribbonAnim = owner.createRibbonAnimator();
        Animator textAnim = owner.createBadgeTextAnimator();
        Animator lightAnim = owner.createBadgeLightAnimator();

        // Staggered starts: background at 0 ms, medal at 200, ribbon at 400, text at 600 and light
        // at 700. The light's 2000 ms rotation makes the whole set end at 2700 ms.
        medalAnim.setStartDelay(200);
        ribbonAnim.setStartDelay(400);
        textAnim.setStartDelay(600);
        lightAnim.setStartDelay(700);

        anim.playTogether(backgroundAnim, medalAnim, ribbonAnim, textAnim, lightAnim);
        anim.addListener(new BadgeAnimationEndListener(this));
        anim.start();

        // Returning false cancels drawing this frame, and the view is drawn again with the
        // animation running.
        return false;

    }
}
