/*
 * One-shot gate that fires a success or failure callback once both a data result and a ready stage
 * have been reported, in either order. It then records in shared preferences that it has fired, so
 * it never fires again while that preference flag stays set. A process-wide singleton holds this
 * state.
 */
package com.galmetra.launcher.trigger;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmetra.launcher.AppConstants;

public class BootFolderTrigger {

    private Context context;

    private boolean dataLoaded;
    private boolean viewReady;

    private Runnable onSuccess;
    private Runnable onFailure;

    private static BootFolderTrigger instance;
    // persisted so the add-folder action is triggered only once
    private boolean triggeredOnBoot;
    private boolean resultOk;

    private SharedPreferences prefs;

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored.
     */
    public static BootFolderTrigger getInstance(Context context) {
        if (instance == null) {
            instance = new BootFolderTrigger(context);
        }
        return instance;
    }

    private BootFolderTrigger(Context context) {
        this.context = context;
        dataLoaded = false;
        viewReady = false;
        prefs = this.context.getSharedPreferences(AppConstants.getSharedPreferencesName(), Context.MODE_PRIVATE);
        triggeredOnBoot = prefs.getBoolean("has_triggered_add_folder_on_boot", false);
    }

    public boolean isTriggeredOnBoot(){
        return triggeredOnBoot;
    }

    /**
     * Either this or onStageReady may be called first; whichever call completes the pair triggers
     * the callback.
     */
    public void onResultReady(boolean ok) {
        dataLoaded = true;
        resultOk = ok;
        tryTrigger();
    }

    public void onStageReady(Runnable onSuccess, Runnable onFailure) {
        viewReady = true;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        tryTrigger();
    }

    /**
     * Example: onResultReady(false) followed by onStageReady(a, b) runs b once and saves the flag,
     * and later calls do nothing. A null callback for the chosen outcome still marks the gate as
     * triggered.
     */
    private void tryTrigger() {
        if (viewReady && dataLoaded && !triggeredOnBoot) {
            if (resultOk && onSuccess != null) {
                onSuccess.run();
            }
            if (!resultOk && onFailure != null) {
                onFailure.run();
            }
            triggeredOnBoot = true;
            prefs.edit().putBoolean("has_triggered_add_folder_on_boot", true).apply();
        }
    }

}
