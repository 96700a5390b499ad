package com.galmetra.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.launcher.customviews.FolderSelectPanelPagedView;

/**
 * An open folder: its name, the apps in it (a tap starts one) and the picker of all apps that
 * puts apps into the folder or takes them out.
 */
public class Folder extends LinearLayout implements FolderInfo.FolderListener {
    private final FolderIcon folderIcon;
    private CellLayout content;
    private FolderSelectPanelPagedView picker;

    Folder(Launcher launcher, FolderIcon folderIcon) {
        super(launcher);
        this.folderIcon = folderIcon;
        setOrientation(VERTICAL);
        setBackgroundColor(0xEE263238);
    }

    /** Builds the views; the picker needs this folder to be the workspace's open folder. */
    void open() {
        LayoutInflater.from(getContext()).inflate(R.layout.folder, this, true);
        ((TextView) findViewById(R.id.folder_name)).setText(folderIcon.getFolderInfo().title);
        content = (CellLayout) findViewById(R.id.folder_content);
        picker = (FolderSelectPanelPagedView) findViewById(R.id.folder_select_panel);
        folderIcon.getFolderInfo().addListener(this);
        bindContents();
        picker.attachToFolder();
    }

    void close() {
        folderIcon.getFolderInfo().removeListener(this);
        picker.detachFromFolder();
    }

    public FolderIcon getFolderIcon() {
        return folderIcon;
    }

    private void bindContents() {
        content.removeAllViews();
        int countX = AppConstants.getInstance().getDynamicGrid().getDeviceProfile().panelCountX;
        content.setGridSize(countX, Math.max(1, (folderIcon.getFolderInfo().contents.size() + countX - 1) / countX));
        int i = 0;
        for (AppShortcut shortcut : folderIcon.getFolderInfo().contents) {
            View view = ((Launcher) getContext()).createShortcut(shortcut);
            content.addViewToCellLayout(view, -1, i, new CellPosition(i % countX, i / countX, 1, 1), false);
            i++;
        }
    }

    View getContent() {
        return content;
    }

    @Override
    public void onAdd(AppShortcut item) {
        bindContents();
    }

    @Override
    public void onRemove(AppShortcut item) {
        bindContents();
    }
}
