/*
 * Asks the launcher model to refresh when fewer than 10 desktop icons are reported; only the
 * desktop count takes part in the decision. Example: a count of 9 refreshes, while 10 does not.
 */
package com.galmetra.launcher.util;

import com.galmetra.launcher.Launcher;

public class LauncherRefresher {

    public static void refreshIfNeeded(Launcher launcher, int desktopIconCount, int hotseatIconCount){
        if(desktopIconCount < 10){
            refreshLauncher(launcher);
        }
    }

    private static void refreshLauncher(Launcher launcher){
        launcher.getModel().refresh();
    }
}
