package com.galmetra.launcher.customviews;

/** Whether a quick-setting tile shows its on or off background. */
enum ItemState {
    /**
     * There are just two values, with no in-between or unavailable state.
     */
    ON,
    OFF;
}
