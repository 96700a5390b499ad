package com.galmetra.launcher;

import android.view.ViewGroup;

/**
 * Layout params of a page in a PagedView.
 */
public class PageLayoutParams extends ViewGroup.LayoutParams {
    public PageLayoutParams(int width, int height) {
        // No extra fields; PagedView sizes every page itself in onMeasure.
        super(width, height);
    }
}
