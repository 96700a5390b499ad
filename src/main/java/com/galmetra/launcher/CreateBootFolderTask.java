package com.galmetra.launcher;

/**
 * The boot folder trigger's action: makes the first-run folder.
 */
class CreateBootFolderTask implements Runnable {
    final Launcher launcher;

    CreateBootFolderTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.createBootFolder();
    }
}
