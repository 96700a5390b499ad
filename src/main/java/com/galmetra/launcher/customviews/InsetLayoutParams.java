package com.galmetra.launcher.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame layout params of an InsettableFrameLayout's child; ignoreInsets keeps its margins as given.
 */
public class InsetLayoutParams extends FrameLayout.LayoutParams {
    public boolean ignoreInsets = false;

    public InsetLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public InsetLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Built from plain params, ignoreInsets starts false, so the child is inset.
     */
    public InsetLayoutParams(ViewGroup.LayoutParams lp) {
        super(lp);
    }
}
