/*
 * Process-wide singleton that runs a stored action only when both ready and started are set. The
 * done flag blocks any second run.
 */
package com.galmetra.launcher.trigger;

import android.content.Context;

public class DeferredRunner {

    private Context context;

    private boolean ready;
    private boolean started;
    private boolean done;

    private Runnable action;

    private static DeferredRunner instance;

    public static DeferredRunner getInstance(Context context) {
        if (instance == null) {
            instance = new DeferredRunner(context);
        }
        return instance;
    }

    private DeferredRunner(Context context) {
        this.context = context;
        this.started = false;
        this.ready = false;
        this.done = false;
    }

    public void start() {
        started = true;
        tryRun();
    }

    /**
     * The flag check happens on each call, and done is set even when action is null, so a later
     * action would not run.
     */
    private void tryRun() {
        if (ready && started && !done) {
            if (action != null) {
                action.run();
            }
            done = true;
        }
    }

}
