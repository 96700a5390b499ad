package com.galmetra.launcher.customviews;

class OpenStartTask implements Runnable {
  
  final OpenAnimationListener listener;
  
  OpenStartTask(OpenAnimationListener view) {
    this.listener  = view;
  }

  @Override
  public void run() {
    listener.view.state = SearchState.ANIMATING_OPEN;
  }
}
