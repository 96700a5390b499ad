package com.galmetra.launcher;

/**
 * The mode of the home-screen pages.
 */
public enum WorkspaceState {
    /**
     * The only mode; Workspace.getState always returns it.
     */
    NORMAL
}
