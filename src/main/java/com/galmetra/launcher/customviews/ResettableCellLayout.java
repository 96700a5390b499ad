/*
 * A cell layout that can serve as a reusable page. Reset removes every child and drops any
 * hardware layer, and the page child count is simply the view's child count.
 */
package com.galmetra.launcher.customviews;

import android.content.Context;
import android.view.View;

import com.galmetra.launcher.CellLayout;
import com.galmetra.launcher.PageContainer;

public class ResettableCellLayout extends CellLayout implements PageContainer {

  public ResettableCellLayout(Context context) {
    super(context);
  }

  @Override
  public void reset() {
    removeAllViews();
    setLayerType(View.LAYER_TYPE_NONE, null);
  }

  @Override
  public int getPageChildCount() {
    return getChildCount();
  }

}
