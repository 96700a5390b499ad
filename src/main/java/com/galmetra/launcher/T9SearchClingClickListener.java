package com.galmetra.launcher;

import android.view.View;

/**
 * Tapping the T9 search cling dismisses it and opens the search on top.
 */
class T9SearchClingClickListener implements View.OnClickListener, Runnable {
    final ClingManager owner;

    T9SearchClingClickListener(ClingManager owner) {
        this.owner = owner;
    }

    /** An open quick-settings panel is closed first, and the search opened once it has gone. */
    @Override
    public void onClick(View v) {
        // The cling is dismissed on both paths, before the search opens.
        owner.dismissT9SearchCling();
        if (owner.launcher.getQuickSettings().isShowing()) {
            GestureLayer root = (GestureLayer) owner.launcher.findViewById(R.id.launcher);
            root.hideQuickSetting();
            // The search opens only after HIDE_DELAY, not while the panel is still hiding.
            root.postDelayed(this, GestureLayer.HIDE_DELAY);
        } else {
            // With no panel showing, the search opens at once, within this click.
            run();
        }
    }

    @Override
    public void run() {
        owner.launcher.getSearchView().show();
    }
}
