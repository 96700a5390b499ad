/*
 * On the resolver's first pre-draw, asks the helper whether the decor view shows a chosen default,
 * sets RESULT_OK or RESULT_CANCELED to match, and finishes the activity.
 */
package com.galmetra.launcher.wizard;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

class ResolverPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ResolverActivity activity;
    final View decorView;

    ResolverPreDrawListener(ResolverActivity resolverActivity, View view) {
        activity = resolverActivity;
        decorView = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the check runs only once.
        decorView.getViewTreeObserver().removeOnPreDrawListener(this);

        if (activity.resolverHelper.isDefaultChosen(decorView)) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }

        activity.finish();
        // Returning false cancels this drawing pass, so the resolver frame is not drawn before the
        // activity finishes.
        return false;
    }
}
