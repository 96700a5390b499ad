/*
 * Starts the star animation at the plane's current centre, taken from its x and y plus half its
 * width and height.
 */
package com.galmetra.launcher.wizard;

class RevealStartRunnable implements Runnable {
	final SplashActivity activity;
	RevealStartRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        activity.animateStar(
                activity.plane.getX() + activity.plane.getWidth() / 2,
                activity.plane.getY() + activity.plane.getHeight() / 2);
     }
}
