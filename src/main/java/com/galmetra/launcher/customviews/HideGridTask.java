/*
 * Hides the dial-pad grid entirely as the closing scale-down animation starts.
 */
package com.galmetra.launcher.customviews;

import android.view.View;

class HideGridTask implements Runnable {
  final T9SearchView view;
  
  HideGridTask(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public void run() {
    view.panel.setVisibility(View.GONE);
  }
}
