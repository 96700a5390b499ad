package com.galmetra.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.galmetra.launcher.customviews.InsettableFrameLayout;
import com.galmetra.launcher.customviews.QuickSettingLayout;

/**
 * The launcher's root: an upward swipe opens the quick settings, a downward one the app search.
 * Clings and badges are added on top of it.
 */
public class GestureLayer extends InsettableFrameLayout {
    /** How long a closing quick-settings panel takes before what follows may start, in ms. */
    public static final int HIDE_DELAY = 250;
    private final int swipeDistance;
    private float downX;
    private float downY;
    private boolean swiped;

    public GestureLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void hideQuickSetting() {
        ((Launcher) getContext()).getQuickSettings().hideQuickSettings();
    }

    /** Lays the panel out first when it is gone, so its animators know its height. */
    void showQuickSetting() {
        QuickSettingLayout panel = ((Launcher) getContext()).getQuickSettings();
        if (panel.getHeight() == 0) {
            panel.setVisibility(INVISIBLE);
            panel.getViewTreeObserver().addOnGlobalLayoutListener(new QuickSettingLayoutListener(panel));
        } else {
            panel.initAnimators();
            panel.showQuickSettings();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiped = false;
            return false;
        }
        if (swiped || ev.getAction() != MotionEvent.ACTION_MOVE || ((Launcher) getContext()).isOverlayShowing()) {
            return false;
        }
        float dy = ev.getY() - downY;
        if (Math.abs(dy) < swipeDistance || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
            return false;
        }
        if (dy < 0) {
            showQuickSetting();
        } else {
            ((Launcher) getContext()).getSearchView().show();
        }
        swiped = true;
        return true;
    }

    /** A gesture from a blank spot, where no child takes the DOWN, comes here whole and is read here. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(ev);
        }
        return true;
    }
}
