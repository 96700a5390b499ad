/*
 * Adds the profile list from the inherited UserManager and PackageManager's per-user badging of
 * icons and labels on top of the serial-number mapping. UserProfileManager.create chooses this
 * class on Lollipop and above.
 */
package com.galmetra.launcher.users;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description: Lists the user profiles and badges icons and labels with their user.
 */

public class BadgedUserProfileManager extends SerialUserProfileManager {
    private final PackageManager packageManager;
    
    BadgedUserProfileManager(Context context) {
        super(context);
        packageManager = context.getPackageManager();
    }

    @Override
    public List getUserProfiles() {
        // A null list from UserManager returns an empty immutable list; otherwise each handle is
        // wrapped in an ItemSource.
        List<UserHandle> userProfiles = userManager.getUserProfiles();
        if (userProfiles == null) {
            return Collections.EMPTY_LIST;
        }
        
        List<ItemSource> list = new ArrayList(userProfiles.size());
        for (UserHandle userHandle : userProfiles) {
            list.add(ItemSource.of(userHandle));
        }
        return list;
    }

    @Override
    public Drawable getBadgedIcon(Drawable icon, ItemSource user) {
        // Unlike getBadgedLabel, this has no null check, so user must not be null.
        return packageManager.getUserBadgedIcon(icon, user.getHandle());
    }

    @Override
    public CharSequence getBadgedLabel(CharSequence label, ItemSource user) {
        // A null user leaves the label unchanged instead of asking PackageManager.
        CharSequence badgedLabel = label;
        if (user != null) {
            badgedLabel = packageManager.getUserBadgedLabel(label, user.getHandle());
        }
        return badgedLabel;
    }
}
