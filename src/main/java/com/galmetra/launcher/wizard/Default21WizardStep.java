/*
 * Supplies a DefaultResolverHelper setup that names a message resource and both chooser components
 * but draws no guidance. isDefaultEnabled and isFallback report false, isDefaultChosen always
 * reports false, and applyDefault does nothing.
 */
package com.galmetra.launcher.wizard;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.galmetra.launcher.R;

public class Default21WizardStep extends DefaultResolverHelper {
    
    private Context context;
    
    public Default21WizardStep(Context context) {
        this.context = context;
    }

    @Override
    public int getDefaultMessageRes() {
        return R.string.set_huhu_default_21;
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean isFallback() {
        return false;
    }

    @Override
    public ComponentName getSystemResolver() {
        // Names the platform's internal chooser activity inside the "android" package.
        return new ComponentName("android", "com.android.internal.app.ResolverActivity");
    }

    @Override
    public ComponentName getAppResolver() {
        // Points at this app's own ResolverActivity, resolved against the package of the context
        // passed to the constructor.
        return new ComponentName(context, ResolverActivity.class);
    }

    @Override
    public boolean isDefaultChosen(View topView) {
        return false;
    }

    @Override
    public void applyDefault() {
        
    }
}
