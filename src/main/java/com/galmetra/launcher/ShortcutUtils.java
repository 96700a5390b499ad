package com.galmetra.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Helpers for the apps and shortcuts shown on the home screen.
 */
public class ShortcutUtils {

    /** Orders apps by title in the user's language. */
    public static Comparator<AppInfo> getAppNameComparator() {
        // A new Collator for the current default locale on each call.
        return new AppNameComparator(Collator.getInstance());
    }

    /** Takes the shortcut's view off the home screen and out of the open folder. */
    public static void removeShortcut(android.content.Context context, AppShortcut shortcut) {
        // For any other context, nothing is removed.
        if (context instanceof Launcher) {
            ((Launcher) context).getWorkspace().removeItemViews(shortcut);
        }
    }
}
