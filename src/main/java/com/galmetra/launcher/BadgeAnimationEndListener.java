/*
 * Runs when the badge entry animation set ends and starts the badge fade-out, reaching the manager
 * through the starter's owner field.
 */
package com.galmetra.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BadgeAnimationEndListener extends AnimatorListenerAdapter {
    final BadgeAnimationStarter owner;

    BadgeAnimationEndListener(BadgeAnimationStarter owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.owner.animateBadgeOut();
    }
}
