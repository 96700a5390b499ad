package com.galmetra.launcher.customviews;

import android.widget.SeekBar;

import com.galmetra.launcher.R;

/**
 * Writes the screen brightness (0-255) when the user drags the slider. Changes made in code, such
 * as refreshControl's setProgress, are ignored.
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final QuickSettingLayout owner;

    BrightnessSeekListener(QuickSettingLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // progress is passed on unscaled, so the slider's max has to be 255 to cover the full
            // range.
            owner.settingsManager.setScreenBrightness(progress);
            owner.refreshControl(R.id.bright_slider_seekbar);
        }
    }

    /**
     * Start and stop of tracking need nothing, since each move is written as it happens.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
