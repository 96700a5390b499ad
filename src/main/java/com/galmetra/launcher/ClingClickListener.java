/*
 * Empty click handler for the quick-setting cling; setting it makes the cling consume taps.
 */
package com.galmetra.launcher;

import android.view.View;

class ClingClickListener implements View.OnClickListener {
	final ClingManager owner;

	ClingClickListener(ClingManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
