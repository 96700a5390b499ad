/*
 * Base frame layout that the launcher's compound widgets extend; its three constructors only pass
 * the context, attributes and default style on to FrameLayout, and it adds no state.
 */
package com.galmetra.launcher.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Common base of the launcher's compound widgets. */
public class BaseCustomView extends FrameLayout {

    public BaseCustomView(Context context) {
        super(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
