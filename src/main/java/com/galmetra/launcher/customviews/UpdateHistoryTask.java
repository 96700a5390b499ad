/*
 * Posted to the main thread after history loads, and gives the history list to its adapter.
 */
package com.galmetra.launcher.customviews;

class UpdateHistoryTask implements Runnable {
  final T9SearchView view;
  
  UpdateHistoryTask(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public void run() {
    view.historyAdapter.setApps(view.history);
  }
}
