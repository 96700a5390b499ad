/*
 * When the open fade finishes, this starts the scale-up that grows the view to fill its parent.
 */
package com.galmetra.launcher.customviews;

class OpenEndTask implements Runnable {
  final OpenAnimationListener listener;
  
  OpenEndTask(OpenAnimationListener listener) {
    this.listener = listener;
  }
  @Override
  public void run() {
    listener.view.animateScaleUp();
  }
}
