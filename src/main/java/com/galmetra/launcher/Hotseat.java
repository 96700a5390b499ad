package com.galmetra.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The row of apps below the pages, the same on every page.
 */
public class Hotseat extends FrameLayout {
    private final CellLayout layout;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new CellLayout(context);
        layout.setGridSize(AppConstants.getInstance().getDynamicGrid().getDeviceProfile().hotseatCount, 1);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CellLayout getLayout() {
        return layout;
    }
}
