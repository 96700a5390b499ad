/*
 * Runnable that calls the search view's resetAndHide when run.
 */
package com.galmetra.launcher.customviews;

class FadeOutEndTask implements Runnable {
  final T9SearchView view;

  FadeOutEndTask(T9SearchView view) {
    this.view = view;
  }
  @Override
  public void run() {
    view.resetAndHide();
  }
}
