/*
 * Clears the in-memory history and the query. The refresh then falls back to intro mode, because
 * both are now empty.
 */
package com.galmetra.launcher.customviews;

import android.view.View;

class HistoryClearListener implements View.OnClickListener {
  final T9SearchView view;
  
  HistoryClearListener(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public void onClick(View v) {
    view.history.clear();
    view.query = "";
    view.updateResults();
  }
}
