/*
 * Dims the target view to 0.6 alpha while a touch is down, then restores the alpha it had just
 * before, on release or cancel.
 */
package com.galmetra.launcher.weathers;

import android.view.MotionEvent;
import android.view.View;

class AlphaTouchListener implements View.OnTouchListener {
    final WeatherView weatherView;

    private View target;
    private float savedAlpha;
    // save origin value when down
    public AlphaTouchListener(WeatherView view, View target){
        weatherView = view;
        this.target = target;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                savedAlpha = target.getAlpha();
                target.setAlpha(0.6F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.setAlpha(savedAlpha);
                break;
        }

        // Returning false leaves the event unconsumed, so the touched view's own touch handling
        // still runs.
        return false;
    }
}
