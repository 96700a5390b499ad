/*
 * A grid cell for picking apps that shows an app's icon and label, and draws a check mark over the
 * icon's top-right corner while selected. bindItem fills in the icon, label and tag, and makes the
 * view its own click listener. Each click flips the selection through setSelected, which reports
 * the change to the SelectionCallbacks with the bound AppInfo and then redraws. The check bitmap
 * is decoded once and shared by every instance.
 */
package com.galmetra.launcher.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galmetra.launcher.AppConstants;
import com.galmetra.launcher.AppInfo;
import com.galmetra.launcher.BubbleTextView;
import com.galmetra.launcher.DeviceProfile;
import com.galmetra.launcher.IconCache;
import com.galmetra.launcher.R;

public class FolderSelectPanelItemView extends BubbleTextView implements View.OnClickListener{
	
    /**
     * Shared by every instance and decoded lazily in init; onDraw reads its width and height to
     * place the mark.
     */
    private static Bitmap checkIcon = null;

    /**
     * Set to true in init, so setSelected(true) on a freshly built item fires no callback. This
     * field is separate from the View's own selected state, which setSelected does not pass to
     * super.
     */
    private boolean selected;

    /**
     * Null until setCallBacks is called; while it is null, a selection change only redraws the
     * view.
     */
    private SelectionCallbacks callbacks;

	public FolderSelectPanelItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FolderSelectPanelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderSelectPanelItemView(Context context) {
		super(context);
	}
	

    @Override
    protected void init() {
        super.init();
        selected = true;
        if (checkIcon == null) {
        	checkIcon = BitmapFactory.decodeResource(this.getResources(),
        	        R.drawable.icon_manage_file_check);
        }
    }
	
	/**
	 * The icon becomes the top compound drawable, which onDraw reads back as index 1, and the item
	 * is stored as the tag, which setSelected casts back to AppInfo.
	 */
	public void bindItem(AppInfo item){
		DeviceProfile grid = AppConstants.getInstance().getDynamicGrid().getDeviceProfile();
		
        Drawable d = IconCache.createIconDrawable(item.iconBitmap);
        // setCompoundDrawables uses the drawable's existing bounds, so the icon is sized here to
        // the profile's square icon size.
        d.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
        setCompoundDrawables(null, d, null, null);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        setPadding(0, grid.cellPaddingTop, 0, grid.cellPaddingBottom);
	        
        setText(item.title);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);

        if (item.contentDescription != null) {
            setContentDescription(item.contentDescription);
        }
        setTag(item);
        
        setOnClickListener(this);
	}

    @Override
    public void setPressed(boolean pressed) {
        // Saves the inherited flag, holds it true only for the super call, then restores the saved
        // value rather than clearing it.
        boolean isPressed = ignorePressedStateChange;
        ignorePressedStateChange = true;
        super.setPressed(pressed);
        ignorePressedStateChange = isPressed;
    }

    public void setCallBacks(SelectionCallbacks calls) {
        this.callbacks = calls;
    }

    @Override
    public void setSelected(boolean sel) {
        // Only an actual change notifies, and the callback runs before the field changes. bindItem
        // must have run first so the tag holds an AppInfo.
        if (selected != sel) {
            if (callbacks != null) {
                AppInfo item = (AppInfo) getTag();
                if (sel) {
                    callbacks.onItemSelected(item);
                } else {
                    callbacks.onItemDeselected(item);
                }
            }
            selected = sel;
            invalidate();
        }
    }

    public void toggleSelected() {
        setSelected(!selected);
    }

	@Override
	public void onClick(View v) {
		toggleSelected();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selected) {
            // draw check sign
        	Rect iconBounds = getCompoundDrawables()[1].getBounds();

            int checkWidth = checkIcon.getWidth();
            int checkHeight = checkIcon.getHeight();

            int iconWidth = iconBounds.width();
            // Example with view width 120, icon 80, check 24x24 and top padding 10: offset is 20,
            // left is 20+80-12=88 and top is 10-12=-2, which is clamped to 0. Since 88+24 is at
            // most 120, left stays at 88.
            int offset = (getWidth()-iconWidth)/2;
            int top = getPaddingTop();

            int left = offset + iconWidth - (checkWidth / 2);
            top = top - checkHeight/2;

            if (top < 0) {
                top = 0;
            }

            if (left + checkWidth > getWidth()) {
                left = getWidth() - checkWidth;
            }

            // View.draw shifts the canvas by the scroll offsets, so adding them back keeps the
            // mark fixed within the view's bounds.
            canvas.drawBitmap(checkIcon, left + getScrollX(), top + getScrollY(), null);
        }
    }

}
