package com.galmetra.launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An app icon: the icon above its label. While pressed the icon dims, unless
 * ignorePressedStateChange is set.
 */
public class BubbleTextView extends TextView {
    protected boolean ignorePressedStateChange;

    public BubbleTextView(Context context) {
        super(context);
        init();
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Shows an item's icon and title, in white over the home screen, and keeps the item as the tag. */
    void applyFromItem(WorkspaceItem item, Drawable icon) {
        setTextColor(Color.WHITE);
        DeviceProfile grid = AppConstants.getInstance().getDynamicGrid().getDeviceProfile();
        icon.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setPadding(0, grid.cellPaddingTop, 0, grid.cellPaddingBottom);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
        setText(item.title);
        setTag(item);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (!ignorePressedStateChange && getCompoundDrawables()[1] != null) {
            getCompoundDrawables()[1].setAlpha(pressed ? 128 : 255);
        }
    }
}
