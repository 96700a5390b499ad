/*
 * Runs after the dial pad has slid in. It marks the view as searching, which animateClose
 * requires, and notifies the cling manager.
 */
package com.galmetra.launcher.customviews;

import com.galmetra.launcher.ClingManager;

class SearchReadyTask implements Runnable {
  final SlideInListener listener;
  
  SearchReadyTask(SlideInListener listener) {
    this.listener = listener;
  }
  @Override
  public void run() {
    listener.view.state = SearchState.SEARCHING;
    ClingManager.getInstance(listener.view.launcher).onSearchOpened();
  }
}
