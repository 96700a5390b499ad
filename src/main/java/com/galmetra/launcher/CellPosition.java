package com.galmetra.launcher;

/**
 * A cell and span in a CellLayout's grid.
 */
public class CellPosition {
    public final int cellX;
    public final int cellY;
    public final int spanX;
    public final int spanY;

    public CellPosition(int cellX, int cellY, int spanX, int spanY) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
