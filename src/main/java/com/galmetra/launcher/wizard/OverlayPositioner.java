/*
 * Runs once per cling, right after OverlayWizardStep.addCling adds it as an overlay window,
 * because the cling's own size is only known at pre-draw time. It then shifts the window's layout
 * offsets to the target spot and starts a delayed fade-in of the cling's background.
 */
package com.galmetra.launcher.wizard;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.galmetra.launcher.R;

/**
 * One-shot pre-draw hook that moves the cling so its bottom edge sits on the anchor's top edge. It
 * is aligned to the anchor's left edge, or to its right edge when alignLeft is false.
 */
class OverlayPositioner implements ViewTreeObserver.OnPreDrawListener {
	final OverlayWizardStep owner;
	final View view;
	final boolean alignLeft;
	final int anchorX;
	final int anchorY;
	final int anchorWidth;
	final WindowManager.LayoutParams layoutParams;
	final WindowManager windowManager;
	OverlayPositioner(OverlayWizardStep owner, View view, boolean alignLeft, int anchorX, int anchorY, int anchorWidth, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
		super();
		this.owner = owner;
		this.view = view;
		this.alignLeft = alignLeft;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.anchorWidth = anchorWidth;
		this.layoutParams = layoutParams;
		this.windowManager = windowManager;
	}

	@Override
	public boolean onPreDraw() {
        // Removed first so that the relayout this triggers does not call the hook again.
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        int x = this.anchorX;
        int y = this.anchorY;
        if (alignLeft) {
            x = this.anchorX;
            y = this.anchorY - view.getHeight();
        } else {
            x = this.anchorX + this.anchorWidth - view.getWidth();
            y = this.anchorY - view.getHeight();
        }
        int[] location = { 0, 0 };
        view.getLocationOnScreen(location);

        // The offset is corrected by the gap between the target and where the view actually landed
        // on screen, so it holds whatever origin the window manager used. Example: target x 300,
        // view found at 540 with lp.x 0, gives lp.x -240.
        layoutParams.x = x - location[0] + layoutParams.x;
        layoutParams.y = y - location[1] + layoutParams.y;
        try {
            // Throws IllegalArgumentException when the view is no longer attached, for example if
            // the overlays were removed before the first draw; then no fade is started.
            windowManager.updateViewLayout(view, layoutParams);
        } catch (IllegalArgumentException e) {
            Log.d("resolver", "view not attach to window");
            return false;
        }
        final long delay;
        // The left-aligned cling fades in after 1 s and the right-aligned one after 2.5 s, so the
        // two hints appear one after the other.
        if (alignLeft) {
            delay = 1000;
        } else {
            delay = 2500;
        }

        // Fade the cling's background in
        View background = view.findViewById(R.id.default_launcher_wizard_cling_bg);
        background.setAlpha(0f);
        background.animate().withLayer().alpha(1f).setStartDelay(delay).setDuration(1000).start();
		// Returning false skips this frame, so the cling is first drawn at its new position.
		return false;
	}
}
