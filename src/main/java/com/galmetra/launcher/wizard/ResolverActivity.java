/*
 * Runs the platform's internal resolver screen and reports, through the activity result, whether a
 * default was chosen.
 */
package com.galmetra.launcher.wizard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class ResolverActivity extends com.android.internal.app.ResolverActivity {

    DefaultResolverHelper resolverHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base setup throws, the activity cancels and finishes at once and never creates
        // the helper or the listener.
        try{
            super.onCreate(savedInstanceState);
        } catch (Exception e){
            Log.d("ResolverActivity", "ResolverActivity is not permitted to work");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        resolverHelper = DefaultResolverHelper.getInstance(this);

        final View decorView = getWindow().getDecorView();

        // The decision waits for the first pre-draw, when the decor view's hierarchy has been laid
        // out and can be inspected.
        decorView.getViewTreeObserver().addOnPreDrawListener(new ResolverPreDrawListener(this, decorView));
    }
}
