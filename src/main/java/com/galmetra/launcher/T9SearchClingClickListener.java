package com.galmetra.launcher;

import android.view.View;

/**
 * Tapping the T9 search cling dismisses it and opens the search.
 */
class T9SearchClingClickListener implements View.OnClickListener {
    final ClingManager owner;

    T9SearchClingClickListener(ClingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissT9SearchCling();
        owner.launcher.getSearchView().show();
    }
}
