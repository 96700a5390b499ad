// Stand-in for appcompat's android.support.v7.internal.view.ContextThemeWrapper: the framework
// android.view.ContextThemeWrapper under appcompat's name.
package android.support.v7.internal.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
