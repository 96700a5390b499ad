/*
 * Helper for devices that have the vendor resolver activity. It reports no enabled default, no
 * fallback and never a chosen default, and applyDefault does nothing. Only the two resolver
 * components and the message resource carry information.
 */
package com.galmetra.launcher.wizard;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.galmetra.launcher.R;

public class HuaweiResolverHelper extends DefaultResolverHelper {

    private Context context;
    public HuaweiResolverHelper(Context context) {
        this.context = context;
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
        // The same component that getInstance probes for before choosing this helper.
        return new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity");
    }

    @Override
    public ComponentName getAppResolver() {
        // ResolverActivity in the package of the context held here.
        return new ComponentName(context, ResolverActivity.class);
    }

    @Override
    public int getDefaultMessageRes() {
        return R.string.set_huhu_default_hw;
    }

    @Override
    public boolean isDefaultChosen(View decorView) {
        return false;
    }

    @Override
    public void applyDefault() {
        // do nothing
    }
}
