/*
 * Drives the activity's scroll view from an integer animation. Each frame's value becomes the
 * scroll offset, and the view is invalidated so that it redraws.
 */
package com.galmetra.launcher.wizard;

import android.animation.ValueAnimator;

class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final SplashActivity activity;
	ScrollAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
        int y = (Integer) animation.getAnimatedValue();
        activity.scrollView.setScrollY(y);
        activity.scrollView.invalidate();
	}
}
