package com.galmetra.launcher;

/**
 * Loads the model on its worker thread.
 */
class LoadTask implements Runnable {
    final LauncherModel model;

    LoadTask(LauncherModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        // Posted by refresh; runs on the model's single loader thread.
        model.load();
    }
}
