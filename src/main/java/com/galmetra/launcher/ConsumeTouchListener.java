/*
 * Returns true for every touch on the badge view, so views beneath get no touches while it shows.
 */
package com.galmetra.launcher;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final ClingManager owner;

    ConsumeTouchListener(ClingManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
