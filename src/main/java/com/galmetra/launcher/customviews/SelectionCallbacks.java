package com.galmetra.launcher.customviews;

import com.galmetra.launcher.AppInfo;

/** Told when a picker item changes its selection. */
interface SelectionCallbacks {
    /**
     * Both calls get the app of the item whose selection changed.
     */
    void onItemSelected(AppInfo info);

    void onItemDeselected(AppInfo info);
}
