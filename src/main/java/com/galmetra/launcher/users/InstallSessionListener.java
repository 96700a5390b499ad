/*
 * Tracks PackageInstaller sessions in SessionRegistry's session map and pending-package set,
 * calling SessionRegistry.dispatchEvent after each change. Created or re-badged sessions are
 * tagged with the current user, and their package is marked pending. Progress only refreshes the
 * stored info. Finishing removes both the session and its package and dispatches a
 * PackageInstallEvent whose second argument is 0 on success and 2 on failure.
 */
package com.galmetra.launcher.users;

import android.content.pm.PackageInstaller;

class InstallSessionListener extends PackageInstaller.SessionCallback {
    final SessionRegistry registry;

    InstallSessionListener(SessionRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onCreated(int sessionId) {
        updateSession(sessionId);
    }

    @Override
    public void onBadgingChanged(int sessionId) {
        updateSession(sessionId);
    }

    private void updateSession(int sessionId) {
        // Null when the installer no longer knows the session, in which case nothing changes and
        // nothing is dispatched.
        PackageInstaller.SessionInfo sessionInfo = registry.installer.getSessionInfo(sessionId);
        if (sessionInfo != null) {
            registry.attachUser(sessionInfo, ItemSource.ofCurrentUser());
            if (sessionInfo.getAppPackageName() != null) {
                registry.pendingPackages.add(sessionInfo.getAppPackageName());
            }
            // Replaces any earlier info stored for the same id.
            registry.sessions.put(sessionId, sessionInfo);
            SessionRegistry.dispatchEvent(registry, null);
        }
    }

    @Override
    public void onActiveChanged(int sessionId, boolean active) {
    }

    @Override
    public void onProgressChanged(int sessionId, float progress) {
        // Refreshes only the stored info; the pending set and the user tag stay as they are.
        PackageInstaller.SessionInfo sessionInfo = registry.installer.getSessionInfo(sessionId);
        if (sessionInfo != null) {
            registry.sessions.put(sessionId, sessionInfo);
            SessionRegistry.dispatchEvent(registry, null);
        }
    }

    @Override
    public void onFinished(int sessionId, boolean success) {
        // The stored info is used: the installer may no longer return info for a finished session.
        PackageInstaller.SessionInfo sessionInfo = registry.sessions.remove(sessionId);
        // A session with no stored info or no package name is dropped without dispatching
        // anything.
        if (sessionInfo != null && sessionInfo.getAppPackageName() != null) {
            registry.pendingPackages.remove(sessionInfo.getAppPackageName());
            SessionRegistry.dispatchEvent(registry, new PackageInstallEvent(sessionInfo.getAppPackageName(),
                success ? 0 : 2, 0));
        }
    }
}
