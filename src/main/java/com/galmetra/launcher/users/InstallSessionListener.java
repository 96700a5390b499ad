package com.galmetra.launcher.users;

import android.content.pm.PackageInstaller;

/**
 * Keeps the registry's session map and pending package set in step with PackageInstaller
 * callbacks, and notifies listeners after each change.
 */
class InstallSessionListener extends PackageInstaller.SessionCallback {
    final SessionRegistry registry;

    InstallSessionListener(SessionRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onCreated(int i) {
        updateSession(i);
    }

    @Override
    public void onBadgingChanged(int i) {
        updateSession(i);
    }

    private void updateSession(int i) {
        // Session info is null once the session is gone; such callbacks change nothing and send no
        // event.
        PackageInstaller.SessionInfo sessionInfo = registry.installer.getSessionInfo(i);
        if (sessionInfo != null) {
            registry.attachUser(sessionInfo, ItemSource.ofCurrentUser());
            if (sessionInfo.getAppPackageName() != null) {
                registry.pendingPackages.add(sessionInfo.getAppPackageName());
            }
            registry.sessions.put(i, sessionInfo);
            SessionRegistry.dispatchEvent(registry, null);
        }
    }

    @Override
    public void onActiveChanged(int i, boolean z) {
    }

    @Override
    public void onProgressChanged(int i, float f) {
        PackageInstaller.SessionInfo sessionInfo = registry.installer.getSessionInfo(i);
        if (sessionInfo != null) {
            registry.sessions.put(i, sessionInfo);
            SessionRegistry.dispatchEvent(registry, null);
        }
    }

    @Override
    public void onFinished(int i, boolean z) {
        // The stored info is used: the installer may no longer return info for a finished session.
        PackageInstaller.SessionInfo sessionInfo = registry.sessions.remove(i);
        if (sessionInfo != null && sessionInfo.getAppPackageName() != null) {
            registry.pendingPackages.remove(sessionInfo.getAppPackageName());
            // Status is 0 when the session finished with success true, 2 otherwise.
            SessionRegistry.dispatchEvent(registry, new PackageInstallEvent(sessionInfo.getAppPackageName(),
                z ? 0 : 2, 0));
        }
    }
}
