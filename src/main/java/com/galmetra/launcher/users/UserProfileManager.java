package com.galmetra.launcher.users;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galmetra.launcher.IconCache;

import java.util.List;

/**
 * @description: Gives access to user profiles, their serial numbers and the badges of their icons and labels.
 */

public abstract class UserProfileManager {
    protected UserProfileManager() {
    }

    /**
     * Returns the manager for the current API level.
     */
    public static UserProfileManager create(Context context) {
        // Checks run from newest API level down: Lollipop and up badges, 17 and up maps serial
        // numbers, older falls back to one user.
        if (IconCache.isLollipopOrAbove()) {
            return new BadgedUserProfileManager(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return new SerialUserProfileManager(context);
        } else {
            return new LegacyUserProfileManager();
        }
    }
    
    /**
     * serialNumber is a user serial number, the inverse of getSerialNumber.
     */
    public abstract ItemSource getUser(long serialNumber);

    public abstract Drawable getBadgedIcon(Drawable icon, ItemSource user);

    public abstract CharSequence getBadgedLabel(CharSequence label, ItemSource user);

    public abstract List getUserProfiles();

    public abstract long getSerialNumber(ItemSource user);
}
