package com.galmetra.launcher;

import android.content.Context;
import android.view.View;

/**
 * A folder on the home screen: its name and how many apps it holds. A tap opens it; it stores
 * each shortcut put into the folder.
 */
public class FolderIcon extends BubbleTextView implements FolderInfo.FolderListener, View.OnClickListener {
    private FolderInfo folderInfo;

    public FolderIcon(Context context) {
        super(context);
    }

    void bind(FolderInfo info) {
        folderInfo = info;
        info.addListener(this);
        applyFromItem(info, getResources().getDrawable(R.drawable.folder_icon));
        updateLabel();
        setOnClickListener(this);
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }

    private void updateLabel() {
        setText(folderInfo.title + " (" + folderInfo.contents.size() + ")");
    }

    @Override
    public void onAdd(AppShortcut item) {
        item.container = folderInfo.id;
        ((Launcher) getContext()).getModel().addItemToDatabase(item);
        updateLabel();
    }

    @Override
    public void onRemove(AppShortcut item) {
        updateLabel();
    }

    @Override
    public void onClick(View v) {
        ((Launcher) getContext()).getWorkspace().openFolder(this);
    }
}
