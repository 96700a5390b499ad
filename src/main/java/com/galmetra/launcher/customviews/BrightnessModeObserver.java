/*
 * ContentObserver that, on every change it is told of, asks its quick-setting layout to redraw the
 * automatic-brightness control; the handler given to the constructor picks the thread onChange
 * runs on.
 */
package com.galmetra.launcher.customviews;

import android.database.ContentObserver;
import android.os.Handler;

import com.galmetra.launcher.R;

/** Redraws the auto-brightness control when its setting changes. */
class BrightnessModeObserver extends ContentObserver {
    final QuickSettingLayout owner;

    BrightnessModeObserver(QuickSettingLayout owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.refreshControl(R.id.control_bright_auto);
    }
}
