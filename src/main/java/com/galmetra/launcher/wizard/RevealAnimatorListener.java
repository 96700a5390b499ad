/*
 * Shows the star centred on a fixed start point when the animation begins, and hands off to
 * SplashActivity.animateEntrance when it ends.
 */
package com.galmetra.launcher.wizard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RevealAnimatorListener extends AnimatorListenerAdapter {
	final SplashActivity activity;
	final float startX;
	final float startY;
	RevealAnimatorListener(SplashActivity activity , float startX, float startY) {
		this.activity =activity;
		this.startX = startX;
		this.startY = startY;
	}

	@Override
    public void onAnimationStart(Animator animation) {
        activity.star.setVisibility(View.VISIBLE);
        // Half the star's width and height are subtracted so that its centre, not its top-left
        // corner, lands on the start point; with integer halving, a width of 25 subtracts 12.
        activity.star.setX(startX - activity.star.getWidth() / 2);
        activity.star.setY(startY - activity.star.getHeight() / 2);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animateEntrance();
    }
}
