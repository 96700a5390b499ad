package com.galmetra.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal cells; each child covers the cells of its CellPosition.
 */
public class CellLayout extends ViewGroup {
    private int countX = 4;
    private int countY = 5;

    public CellLayout(Context context) {
        super(context);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        requestLayout();
    }

    public boolean addViewToCellLayout(View child, int index, int childId, CellPosition position, boolean markCells) {
        child.setId(childId);
        addView(child, index, new CellLayoutParams(position));
        return true;
    }

    /** The children are the shortcuts and widgets themselves. */
    public ViewGroup getShortcutsAndWidgets() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellPosition p = ((CellLayoutParams) child.getLayoutParams()).position;
            child.measure(MeasureSpec.makeMeasureSpec(width / countX * p.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / countY * p.spanY, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / countX;
        int cellHeight = (b - t) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellPosition p = ((CellLayoutParams) child.getLayoutParams()).position;
            int left = p.cellX * cellWidth;
            int top = p.cellY * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    static class CellLayoutParams extends ViewGroup.LayoutParams {
        final CellPosition position;

        CellLayoutParams(CellPosition position) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.position = position;
        }
    }
}
