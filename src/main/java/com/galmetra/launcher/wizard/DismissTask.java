/*
 * Timer task that removes the wizard's overlays once when it fires; applyDefault schedules it 15
 * seconds out.
 */
package com.galmetra.launcher.wizard;

import java.util.TimerTask;

class DismissTask extends TimerTask {
	final OverlayWizardStep wizard;
	DismissTask(OverlayWizardStep wizard) {
		super();
		this.wizard = wizard;
	}
	@Override
	public void run() {
        wizard.removeOverlays();
	}
}
