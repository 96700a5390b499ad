package com.galmetra.launcher;

/**
 * A page whose views can be cleared for reuse.
 */
public interface PageContainer {
    /**
     * Called on each page before invalidatePageData removes the pages.
     */
    void reset();

    int getPageChildCount();
}
