package com.galmetra.launcher;

/**
 * Tracks whether an item is being dragged; items are not dragged on this home screen.
 */
public class DragController {
    private boolean dragging;

    public boolean isDragging() {
        return dragging;
    }
}
