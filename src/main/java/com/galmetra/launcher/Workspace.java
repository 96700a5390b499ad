package com.galmetra.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.launcher.customviews.InsetLayoutParams;
import com.galmetra.launcher.users.ItemSource;

/**
 * The home-screen pages, one CellLayout each, and the folder opened from them.
 */
public class Workspace extends PagedView {
    private Folder openFolder;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Folder getOpenFolder() {
        return openFolder;
    }

    public WorkspaceState getState() {
        // NORMAL is the only state, so this always returns it.
        return WorkspaceState.NORMAL;
    }

    /** An app was put onto the home screen from the given user's apps. */
    public void onItemAdded(AppInfo info, ItemSource source) {
        Log.d("workspace", "item added: " + info.componentName + " for " + source);
    }

    /** The page at index, made when missing. */
    CellLayout getOrCreatePage(int index) {
        DeviceProfile grid = AppConstants.getInstance().getDynamicGrid().getDeviceProfile();
        // Creates every missing page up to index, each with the grid's panelCountX by panelCountY
        // cells. Asking for page 3 when only page 0 exists adds pages 1 to 3.
        while (getPageCount() <= index) {
            CellLayout page = new CellLayout(getContext());
            page.setGridSize(grid.panelCountX, grid.panelCountY);
            addView(page, new PageLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return (CellLayout) getPageAt(index);
    }

    void openFolder(FolderIcon icon) {
        // Only one folder is open at a time; a second open is ignored until closeFolder.
        if (openFolder != null) {
            return;
        }
        openFolder = new Folder((Launcher) getContext(), icon);
        openFolder.open();
        ((ViewGroup) ((Launcher) getContext()).findViewById(R.id.launcher)).addView(openFolder,
                new InsetLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void closeFolder() {
        if (openFolder != null) {
            openFolder.close();
            ((ViewGroup) openFolder.getParent()).removeView(openFolder);
            openFolder = null;
        }
    }

    /** Removes every view showing the item, on the pages, in the hotseat and in the open folder. */
    void removeItemViews(WorkspaceItem item) {
        // Hotseat first, then every page, then the open folder.
        removeTagged(((Launcher) getContext()).getHotseat().getLayout(), item);
        for (int i = 0; i < getPageCount(); i++) {
            // Every page must be a ViewGroup.
            removeTagged((ViewGroup) getPageAt(i), item);
        }
        if (openFolder != null) {
            removeTagged((ViewGroup) openFolder.getContent(), item);
        }
    }

    private static void removeTagged(ViewGroup layout, WorkspaceItem item) {
        // Walks backwards, so a removal never shifts a child that has not been visited yet.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            // Matches by identity: only views tagged with this exact object are removed.
            if (child.getTag() == item) {
                layout.removeViewAt(i);
            }
        }
    }

    @Override
    public void onPageSwitched(int page, boolean flag) {
    }

    @Override
    public void onDropComplete() {
    }
}
