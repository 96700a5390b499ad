/*
 * Runs as the close fade begins and marks the search view as animating closed.
 */
package com.galmetra.launcher.customviews;

class CloseStartTask implements Runnable {
  final T9SearchView view ;
  
  CloseStartTask(T9SearchView view) {
    this.view = view;
  }
  @Override
  public void run() {
    view.state = SearchState.ANIMATING_CLOSE;
  }
}
