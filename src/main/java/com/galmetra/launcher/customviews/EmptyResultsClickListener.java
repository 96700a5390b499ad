/*
 * Tapping the title line empties the shown results and switches to typing mode, where the current
 * query is shown.
 */
package com.galmetra.launcher.customviews;

import android.view.View;

import java.util.ArrayList;

class EmptyResultsClickListener implements View.OnClickListener {
  final T9SearchView view;
  
  EmptyResultsClickListener(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public void onClick(View v) {
    view.resultsAdapter.setApps(new ArrayList());
    view.setMode(ViewMode.TYPING);
  }
}
