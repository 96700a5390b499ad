/*
 * Supplies a DefaultResolverHelper setup marked as a fallback. It names a message resource and
 * both chooser components, but isDefaultEnabled and isDefaultChosen always report false and
 * applyDefault does nothing, so no overlay guidance is drawn.
 */
package com.galmetra.launcher.wizard;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.galmetra.launcher.R;

public class MiuiWizardStep extends DefaultResolverHelper {
    private Context context;
    
    public MiuiWizardStep(Context context) {
        this.context = context;
    }

    @Override
    public int getDefaultMessageRes() {
        return R.string.set_huhu_default_miui;
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean isFallback() {
        // Reports true, unlike Default21WizardStep, which otherwise returns the same values.
        return true;
    }

    @Override
    public ComponentName getSystemResolver() {
        return new ComponentName("android", "com.android.internal.app.ResolverActivity");
    }

    @Override
    public ComponentName getAppResolver() {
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
