package com.galmetra.launcher.util;

import com.galmetra.launcher.Launcher;

public class LauncherRefresher {

    public static void refreshIfNeeded(Launcher launcher, int icon, int penIcon){
        if(icon < 10){
            refreshLauncher(launcher);
        }
    }

    private static void refreshLauncher(Launcher launcher){
        launcher.getRefreshTarget().refresh();
    }
}
