package com.galmetra.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares apps by title with a collator, then by component so equal titles keep an order.
 */
class AppNameComparator implements Comparator<AppInfo> {
    final Collator collator;

    AppNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = collator.compare(a.title.toString(), b.title.toString());
        return result != 0 ? result : a.componentName.compareTo(b.componentName);
    }
}
