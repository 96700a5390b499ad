/*
 * Runnable that refreshes the search view's results by calling updateResults.
 */
package com.galmetra.launcher.customviews;

class UpdateResultsTask implements Runnable {
  final T9SearchView view;

  UpdateResultsTask(T9SearchView view) {
    this.view = view;
  }
  @Override
  public void run() {
    view.updateResults();
  }
}
