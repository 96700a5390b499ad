/*
 * Runnable that rebuilds the search view's index and then refreshes its results, in that order so
 * the results come from the new index.
 */
package com.galmetra.launcher.customviews;

class RebuildIndexTask implements Runnable {
  final T9SearchView view;

  RebuildIndexTask(T9SearchView view) {
    this.view = view;
  }
  @Override
  public void run() {
    view.rebuildIndex();
    view.updateResults();
  }
}
