/*
 * Wraps a UserHandle so callers can name a user on every API level. From API 17 it holds the real
 * handle; below that it holds none, and all instances are equal, hash to 0 and print as an empty
 * string. Instances come only from ofCurrentUser and of, and package code reaches the handle
 * through getHandle.
 */
package com.galmetra.launcher.users;

import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.os.UserHandle;

import com.galmetra.launcher.IconCache;

/**
 * @description: Represents a user in the system.
 */

public class ItemSource {
    private UserHandle handle;

    private ItemSource(UserHandle handle) {
        this.handle = handle;
    }

    private ItemSource() {
    }

    public static ItemSource ofCurrentUser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Process.myUserHandle exists only from API 17, so older devices get an instance with
            // no handle.
            return new ItemSource(Process.myUserHandle());
        } else {
            return new ItemSource();
        }
    }

    static ItemSource of(UserHandle userHandle) {
        // A null handle gives a null result, so callers must check for it.
        return userHandle == null ? null : new ItemSource(userHandle);
    }

    UserHandle getHandle() {
        return handle;
    }

    @Override
    public String toString() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return handle.toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemSource)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Instances built by the factories on API 17+ always hold a handle, so the comparison
            // is made on the handle itself.
            return handle.equals(((ItemSource)other).handle);
        } else {
            // Below API 17 there is a single user, so any two instances are equal.
            return true;
        }
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return handle.hashCode();
        } else {
            return 0;
        }
    }

    public void addToIntent(Intent intent, String key) {
        // Before Lollipop, or when there is no handle, the intent is left unchanged.
        if (IconCache.isLollipopOrAbove() && handle != null) {
            intent.putExtra(key, handle);
        }
    }
}
