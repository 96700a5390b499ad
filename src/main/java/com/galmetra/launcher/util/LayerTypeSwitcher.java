/*
 * Animator listener that switches a view to a hardware layer for the length of an animation,
 * restoring at the end the layer type that was in effect at the start. One instance holds only one
 * saved type, so if it listens to overlapping animations the second start overwrites the saved
 * value.
 */
package com.galmetra.launcher.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LayerTypeSwitcher extends AnimatorListenerAdapter {

    private int savedLayerType;
    private View view;

    public LayerTypeSwitcher(View view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        savedLayerType = view.getLayerType();
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setLayerType(savedLayerType, null);
    }
}
