package com.galmetra.launcher.customviews;

/** Recounts, sorts and rebuilds the picker's pages on the UI thread. */
class UpdateTask implements Runnable {
    final FolderSelectPanelPagedView owner;

    UpdateTask(FolderSelectPanelPagedView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Order matters: the count comes first, then the sort, so buildPages lays out the sorted
        // items.
        owner.updatePageCount();
        owner.sortFolderItems();
        owner.buildPages();
    }
}
