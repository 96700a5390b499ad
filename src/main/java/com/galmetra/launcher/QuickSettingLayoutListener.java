package com.galmetra.launcher;

import android.view.View;
import android.view.ViewTreeObserver;

import com.galmetra.launcher.customviews.QuickSettingLayout;

/**
 * Opens the quick settings once the panel has been laid out.
 */
class QuickSettingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final QuickSettingLayout panel;

    QuickSettingLayoutListener(QuickSettingLayout panel) {
        this.panel = panel;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this runs once, after the panel's views have their sizes.
        panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        panel.initAnimators();
        // The panel is hidden again when showQuickSettings returns false.
        if (!panel.showQuickSettings()) {
            panel.setVisibility(View.GONE);
        }
    }
}
