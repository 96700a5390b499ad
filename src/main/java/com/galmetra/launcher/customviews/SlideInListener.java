/*
 * A one-shot pre-draw hook on the dial-pad grid. It starts the grid one grid-height below its
 * place, slides it up and fades it in together with the search text. When the slide completes,
 * SearchReadyTask takes over.
 */
package com.galmetra.launcher.customviews;

import android.view.ViewTreeObserver;

class SlideInListener implements ViewTreeObserver.OnPreDrawListener {
  final T9SearchView view;
  
  SlideInListener(T9SearchView view) {
    this.view  = view;
  }
  @Override
  public boolean onPreDraw() {
    view.panel.getViewTreeObserver().removeOnPreDrawListener(this);

    // The offset uses the grid's measured height, which is available once layout has run before
    // this pre-draw.
    view.panel.setTranslationY(view.panel.getHeight());
    Runnable end = new SearchReadyTask(this);
    view.panel.animate().withLayer().alpha(1f).setDuration(T9SearchView.slideInDuration).withEndAction(end).translationY(0f).start();
    view.searchText.animate().withLayer().alpha(1f).setDuration(T9SearchView.slideInDuration).start();
    return false;
  }

}
