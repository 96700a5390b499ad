/*
 * Makes the plane visible when the animation starts, shifted left by its own width so that it
 * begins just off its laid-out spot. It then chains into animatePlaneToLogo when the animation
 * ends.
 */
package com.galmetra.launcher.wizard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SlideInAnimatorListener extends AnimatorListenerAdapter {
	final SplashActivity activity;
	SlideInAnimatorListener(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onAnimationStart(Animator animation) {
        activity.plane.setVisibility(View.VISIBLE);
        activity.plane.setTranslationX(-activity.plane.getWidth());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animatePlaneToLogo();
    }
}
