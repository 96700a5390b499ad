/*
 * Polled timer task that removes the wizard's overlays when this app comes back to the foreground
 * after having been away. On each run it compares the top task's package with the app's own
 * package.
 */
package com.galmetra.launcher.wizard;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.TimerTask;

class ForegroundWatcherTask extends TimerTask {
	final OverlayWizardStep wizard;
	/**
	 * Starts true, so removal can only happen after an earlier poll has seen the app away from the
	 * top.
	 */
	private boolean wasInForeground = true;
	ForegroundWatcherTask(OverlayWizardStep wizard) {
		super();
		this.wizard = wizard;
	}
	@Override
	public void run() {
        boolean isForeground = isAppForeground();
        if (isForeground && !wasInForeground) {
            wizard.removeOverlays();
        }
        wasInForeground = isForeground;
	}
    private boolean isAppForeground() {
        ActivityManager am = (ActivityManager) wizard.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the single topmost task.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.get(0).topActivity.getPackageName()
                .equals(wizard.context.getPackageName())) {
            return true;
        }
        return false;
    }

}
