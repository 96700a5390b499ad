/*
 * Chooses what the search header and results grid show. NONE is only the initial value.
 */
package com.galmetra.launcher.customviews;

public enum ViewMode {
	INTRO,
	HISTORY,
	TYPING,
	NONE;
}
