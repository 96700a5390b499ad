package com.galmetra.launcher.customviews;

import android.view.ViewTreeObserver;

/**
 * Runs once after the pages were rebuilt: if fewer pages remain than before, moves to the last
 * one.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FolderSelectPanelPagedView owner;

    LayoutListener(FolderSelectPanelPagedView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs once per rebuild; left registered, every later layout would
        // move the page.
        owner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int last = owner.getPageCount() - 1;
        // With no pages, last is -1 and nothing moves.
        if (last >= 0 && owner.getCurrentPage() > last) {
            owner.setCurrentPage(last);
        }
    }
}
