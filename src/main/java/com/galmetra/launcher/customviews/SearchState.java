/*
 * The stages of the search overlay: hidden, opening, searching and closing.
 */
package com.galmetra.launcher.customviews;

public enum SearchState {
	HIDDEN,
	ANIMATING_OPEN,
	SEARCHING,
	ANIMATING_CLOSE;
}
