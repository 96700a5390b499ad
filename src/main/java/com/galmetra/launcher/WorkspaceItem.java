package com.galmetra.launcher;

import android.content.Intent;

/**
 * An item placed on the home screen, in the hotseat or in a folder, as stored in the database.
 */
public class WorkspaceItem {
    /**
     * Containers are negative; a container of 0 or more is the _id of a folder row.
     */
    public static final int CONTAINER_DESKTOP = -100;
    public static final int CONTAINER_HOTSEAT = -101;
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_FOLDER = 2;

    /**
     * Stays -1 until addItemToDatabase stores the item.
     */
    public long id = -1;
    public int itemType;
    public long container = CONTAINER_DESKTOP;
    public int screen;
    public int cellX;
    public int cellY;
    public CharSequence title;
    Intent intent;

    public Intent getIntent() {
        return intent;
    }
}
