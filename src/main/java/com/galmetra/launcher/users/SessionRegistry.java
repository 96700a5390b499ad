package com.galmetra.launcher.users;

import android.content.Context;
import android.content.pm.PackageInstaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Follows the package installer's sessions: the sessions by id, the packages being installed and
 * the user each session belongs to, and tells its listeners of every change.
 */
public class SessionRegistry {
    /** Told of each change; the event is null for a session created or updated, set when one ends. */
    public interface Listener {
        void onInstallEvent(PackageInstallEvent event);
    }

    final PackageInstaller installer;
    /**
     * Keyed by session id, so a later put for the same id replaces the info.
     */
    final HashMap<Integer, PackageInstaller.SessionInfo> sessions = new HashMap<Integer, PackageInstaller.SessionInfo>();
    /**
     * Only package names are kept, so two sessions for one package count once.
     */
    final Set<String> pendingPackages = new HashSet<String>();
    private final HashMap<Integer, ItemSource> sessionUsers = new HashMap<Integer, ItemSource>();
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    /** Registers for installer callbacks on the calling thread's looper and reads the open sessions. */
    public SessionRegistry(Context context) {
        installer = context.getPackageManager().getPackageInstaller();
        // Callbacks queue on this thread's looper, so none arrives before the constructor has
        // filled the maps.
        installer.registerSessionCallback(new InstallSessionListener(this));
        for (PackageInstaller.SessionInfo info : installer.getAllSessions()) {
            // Every session open at start is filed under the current user.
            attachUser(info, ItemSource.ofCurrentUser());
            // A session may have no package name yet; such a session is tracked by id only.
            if (info.getAppPackageName() != null) {
                pendingPackages.add(info.getAppPackageName());
            }
            sessions.put(info.getSessionId(), info);
        }
    }

    void attachUser(PackageInstaller.SessionInfo info, ItemSource user) {
        sessionUsers.put(info.getSessionId(), user);
    }

    /**
     * This walks the live list: a listener that adds or removes listeners from its callback makes
     * the loop throw ConcurrentModificationException.
     */
    static void dispatchEvent(SessionRegistry registry, PackageInstallEvent event) {
        for (Listener listener : registry.listeners) {
            listener.onInstallEvent(event);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        // Only the first equal entry is removed, so a listener added twice is still called.
        listeners.remove(listener);
    }
}
