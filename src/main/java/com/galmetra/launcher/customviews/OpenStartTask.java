/*
 * When the open fade begins, this marks the search view's state as animating open.
 */
package com.galmetra.launcher.customviews;

class OpenStartTask implements Runnable {
  
  final OpenAnimationListener listener;
  
  OpenStartTask(OpenAnimationListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.view.state = SearchState.ANIMATING_OPEN;
  }
}
