package com.galmetra.launcher.customviews;

class OpenEndTask implements Runnable {
  final OpenAnimationListener listener;
  
  OpenEndTask(OpenAnimationListener view) {
    this.listener  = view;
  }
  @Override
  public void run() {
    listener.view.animateScaleUp();
  }
}
