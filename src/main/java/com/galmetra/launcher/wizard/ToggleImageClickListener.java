/*
 * Flips the checkbox image on each click, choosing from the activity's isFolderChecked result:
 * when checked it shows the unchecked image, and otherwise the checked one.
 */
package com.galmetra.launcher.wizard;

import android.view.View;

class ToggleImageClickListener implements View.OnClickListener {
	final SplashActivity activity;
	ToggleImageClickListener(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
        if (activity.isFolderChecked()) {
            activity.checkbox.setImageDrawable(activity.uncheckedDrawable);
        } else {
            activity.checkbox.setImageDrawable(activity.checkedDrawable);
        }
	} 
}
