package com.galmetra.launcher.users;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: No-op implementation: only the current user, no badges.
 */

public class LegacyUserProfileManager extends UserProfileManager {
    
    LegacyUserProfileManager() {
    }

    @Override
    public List getUserProfiles() {
        // The list always holds exactly one entry, the current user.
        List<ItemSource> list = new ArrayList(1);
        list.add(ItemSource.ofCurrentUser());
        return list;
    }

    @Override
    public ItemSource getUser(long serialNumber) {
        return ItemSource.ofCurrentUser();
    }

    @Override
    public Drawable getBadgedIcon(Drawable icon, ItemSource user) {
        return icon;
    }

    @Override
    public CharSequence getBadgedLabel(CharSequence label, ItemSource user) {
        return label;
    }

    @Override
    public long getSerialNumber(ItemSource user) {
        // Every user maps to serial 0 and getUser ignores the serial number, so the round trip holds
        // for the single user.
        return 0;
    }
}
