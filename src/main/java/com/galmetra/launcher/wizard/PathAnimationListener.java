/*
 * Moves the activity's plane along a path. Each frame's animated value is read as a distance along
 * the measured path, and the plane's x and y are set to the point found there.
 */
package com.galmetra.launcher.wizard;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;

class PathAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final SplashActivity activity;
	final PathMeasure pathMeasure;
	PathAnimationListener(SplashActivity activity, PathMeasure pathMeasure) {
		this.activity = activity;
		this.pathMeasure = pathMeasure;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
        float distance = (Float) animation.getAnimatedValue();
        float[] position = {0, 0};
        // A null tangent array is passed because only the position is needed.
        pathMeasure.getPosTan(distance, position, null);
        activity.plane.setX(position[0]);
        activity.plane.setY(position[1]);
	}
}
