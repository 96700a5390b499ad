/*
 * Touch listener that returns true for every event, so the view it is set on swallows each touch
 * and its own touch and click handling never runs.
 */
package com.galmetra.launcher.wizard;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
	final SplashActivity activity;
	TouchBlocker(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consume all touch events
		return true;
	}
}
