package com.galmetra.launcher;

/**
 * The drawables of a page's indicator dot when its page is current and when not.
 */
public class PageIndicatorIcons {
    /**
     * Drawable resource ids; each dot is drawn 16 by 16 pixels.
     */
    final int activeRes;
    final int inactiveRes;

    public PageIndicatorIcons(int activeRes, int inactiveRes) {
        this.activeRes = activeRes;
        this.inactiveRes = inactiveRes;
    }
}
