/*
 * Runs on a worker thread: it reloads the saved history, then refreshes the results, which
 * updateResults posts back to the main thread.
 */
package com.galmetra.launcher.customviews;

class LoadHistoryTask implements Runnable {
  final T9SearchView view;
  
  LoadHistoryTask(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public void run() {
    view.loadHistory();
    view.updateResults();
  }
}
