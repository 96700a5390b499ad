/*
 * Runnable that starts the search view's fade-out by calling fadeOut.
 */
package com.galmetra.launcher.customviews;

class ScaleDownEndTask implements Runnable {
  final T9SearchView view;

  ScaleDownEndTask(T9SearchView view) {
    this.view = view;
  }
  @Override
  public void run() {
    view.fadeOut();
  }
}
