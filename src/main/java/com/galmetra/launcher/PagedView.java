package com.galmetra.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages side by side, one shown at a time; a horizontal swipe turns the page, and dots at the
 * bottom show which page is current.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * True: pages get at most the view's height and are centred vertically. False: pages get
     * exactly the full height, at the top.
     */
    protected boolean centerPagesVertically = true;
    protected int cellCountX;
    protected int cellCountY;
    private int currentPage;
    private float downX;
    private boolean paging;
    private int touchSlop;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Clamped to the existing pages. With no pages, max(0, min(page, -1)) gives 0.
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        // Page i is laid out at x = i * width, so this scroll shows exactly that page.
        scrollTo(currentPage * getWidth(), 0);
        onPageSwitched(currentPage, false);
        invalidate();
    }

    /** Drops the pages so they are built again from the data. */
    public void invalidatePageData() {
        for (int i = 0; i < getPageCount(); i++) {
            if (getPageAt(i) instanceof PageContainer) {
                ((PageContainer) getPageAt(i)).reset();
            }
        }
        // Pages are reset before removal, so each one can clear its views.
        removeAllViews();
        currentPage = 0;
        scrollTo(0, 0);
    }

    public abstract void onPageSwitched(int page, boolean flag);

    public abstract void onDropComplete();

    /** The indicator drawables of a page, or null for no indicator. */
    protected PageIndicatorIcons getPageIndicatorIcons(int pageIndex) {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, centerPagesVertically ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // For example, a view 1000 high and a page 800 high gives top 100.
            int top = centerPagesVertically ? (b - t - page.getMeasuredHeight()) / 2 : 0;
            page.layout(i * width, top, i * width + page.getMeasuredWidth(), top + page.getMeasuredHeight());
        }
        // Scrolled again because the width may have changed, which moves every page's x.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            paging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            paging = true;
        }
        return paging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && paging) {
            float dx = ev.getX() - downX;
            // The swipe must travel more than a quarter of the width, e.g. 270 pixels at 1080. A
            // leftward swipe goes to the next page.
            if (Math.abs(dx) > getWidth() / 4) {
                setCurrentPage(currentPage + (dx < 0 ? 1 : -1));
            }
            paging = false;
        }
        // Always consumes the event, so touches that reach this view never go to its parent.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getPageCount();
        // No dots are drawn for a single page.
        if (count < 2) {
            return;
        }
        // Dots sit 24 pixels apart, so the row spans count * 24 and starts half of that left of
        // centre. For 3 pages at width 1080, that is scrollX + 504. Adding scrollX keeps the row
        // on screen while scrolled.
        int x = getScrollX() + getWidth() / 2 - count * 12;
        for (int i = 0; i < count; i++) {
            PageIndicatorIcons icons = getPageIndicatorIcons(i);
            if (icons == null) {
                // Drawing stops at the first page without icons; the default returns null, so no
                // dots are drawn unless a subclass supplies them.
                return;
            }
            Drawable dot = getResources().getDrawable(i == currentPage ? icons.activeRes : icons.inactiveRes);
            // A 16 pixel dot whose bottom edge sits 8 pixels above the view's bottom.
            dot.setBounds(x + i * 24, getHeight() - 24, x + i * 24 + 16, getHeight() - 8);
            dot.draw(canvas);
        }
    }
}
