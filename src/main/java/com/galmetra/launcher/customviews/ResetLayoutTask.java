/*
 * Runs as the end action of the scale-up and swaps the scale transform for a real full-screen
 * layout.
 */
package com.galmetra.launcher.customviews;

class ResetLayoutTask implements Runnable {
  final T9SearchView view;
  
  ResetLayoutTask(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public void run() {
    view.expandToFullscreen();
  }
}
