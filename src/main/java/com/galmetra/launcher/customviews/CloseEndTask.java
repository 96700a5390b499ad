/*
 * Runs when the close fade ends and starts the view's scale-down animation.
 */
package com.galmetra.launcher.customviews;

class CloseEndTask implements Runnable {
  final T9SearchView view;
  
  CloseEndTask(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public void run() {
    view.animateScaleDown();
  }
}
