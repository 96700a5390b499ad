package com.galmetra.launcher.users;

/**
 * The end of an install session: state 0 on success, 2 on failure (see InstallSessionListener).
 */
public class PackageInstallEvent {
    public final String packageName;
    public final int state;
    public final int progress;

    /**
     * There are no checks: the state and progress are kept as passed, and packageName may be null.
     */
    public PackageInstallEvent(String packageName, int state, int progress) {
        this.packageName = packageName;
        this.state = state;
        this.progress = progress;
    }
}
