package com.galmetra.launcher;

import android.graphics.Rect;

/**
 * A view that places itself around the system bars' insets.
 */
public interface InsetsListener {
    void setInsets(Rect insets);
}
