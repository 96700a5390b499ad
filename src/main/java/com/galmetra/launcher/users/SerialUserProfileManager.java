package com.galmetra.launcher.users;

import android.content.Context;
import android.os.UserManager;

/**
 * @description: Maps users to and from their serial numbers through the UserManager.
 */

public class SerialUserProfileManager extends LegacyUserProfileManager {
    protected UserManager userManager;
    
    SerialUserProfileManager(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    @Override
    public ItemSource getUser(long serialNumber) {
        // Null when no user has this serial number, because ItemSource.of turns a null handle into
        // null.
        return ItemSource.of(userManager.getUserForSerialNumber(serialNumber));
    }

    @Override
    public long getSerialNumber(ItemSource user) {
        // user must not be null.
        return userManager.getSerialNumberForUser(user.getHandle());
    }
}
