/*
 * A one-shot pre-draw hook places the resized search view at the launcher content's offset and
 * fades it in. Its start task marks the state as opening, and its end task begins the scale-up.
 */
package com.galmetra.launcher.customviews;

import android.view.ViewTreeObserver;

class OpenAnimationListener implements ViewTreeObserver.OnPreDrawListener {
  final T9SearchView view;
  final int startX;
  final int startY;
  
  OpenAnimationListener(T9SearchView view,int startX,int startY) {
    this.view = view;
    this.startX = startX;
    this.startY = startY;
  }
  @Override
  public boolean onPreDraw() {
    // The listener removes itself at once, so only the first pre-draw starts the fade.
    view.getViewTreeObserver().removeOnPreDrawListener(this);

    view.setX(startX);
    view.setY(startY);

    Runnable end = new OpenEndTask(this);
    Runnable start = new OpenStartTask(this);
    view.animate().withLayer().withEndAction(end).withStartAction(start).alpha(1f).setDuration(T9SearchView.openDuration).start();

    return false;
  }
}
