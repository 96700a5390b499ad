/*
 * A paged grid of installed apps in which the user picks which apps belong to the open folder.
 * attachToFolder copies the model's app list, drops apps already on the hotseat, listens for list
 * changes and queues an UpdateTask on the UI thread. buildPages makes one ResettableCellLayout per
 * page and fills it with FolderSelectPanelItemView cells, each pointing back to this view as its
 * SelectionCallbacks. Selecting a cell adds a new shortcut to the folder. Deselecting removes
 * every matching removable shortcut from the folder, the shortcut store and the database.
 */
package com.galmetra.launcher.customviews;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.launcher.AppConstants;
import com.galmetra.launcher.AppInfo;
import com.galmetra.launcher.AppListListener;
import com.galmetra.launcher.AppShortcut;
import com.galmetra.launcher.CellPosition;
import com.galmetra.launcher.DeviceProfile;
import com.galmetra.launcher.FolderInfo;
import com.galmetra.launcher.Launcher;
import com.galmetra.launcher.PageIndicatorIcons;
import com.galmetra.launcher.PageLayoutParams;
import com.galmetra.launcher.PagedView;
import com.galmetra.launcher.R;
import com.galmetra.launcher.ShortcutUtils;
import com.galmetra.launcher.WorkspaceItem;
import com.galmetra.launcher.users.ItemSource;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FolderSelectPanelPagedView extends PagedView implements
		AppListListener, SelectionCallbacks {

	private Launcher launcher;
	
	/**
	 * Set by updatePageCount from the current list size and read by buildPages.
	 */
	int pageCount;
	
	DeviceProfile profile;
	
	/**
	 * Null until attachToFolder copies the app list. The app-list listener is registered only
	 * after that copy, so add and remove events find it filled.
	 */
	private List folderItems;

	/**
	 * Cells per page: panelCountX times panelCountY from the device profile.
	 */
	private int itemsPerPage;
	
	private LayoutInflater inflater;
	
	/**
	 * The folder whose contents decide which cells are shown as selected.
	 */
	private FolderInfo folderInfo;

	public FolderSelectPanelPagedView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public FolderSelectPanelPagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderSelectPanelPagedView(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();
		this.centerPagesVertically = false;
		// The context must be a Launcher, and a folder with an icon must already be open, because
		// nothing in this chain is null-checked here.
		this.launcher = (Launcher) getContext();
		this.profile = AppConstants.getInstance().getDynamicGrid().getDeviceProfile();
		this.cellCountX = this.profile.panelCountX;
		this.cellCountY = this.profile.panelCountY;
		this.itemsPerPage = this.cellCountX * this.cellCountY;
		this.inflater = this.launcher.getLayoutInflater();
		this.folderInfo = this.launcher.getWorkspace().getOpenFolder().getFolderIcon().getFolderInfo();
	}
	
	// The list listeners fire on the loader thread, so the list and the hotseat are touched on the
	// UI thread, where the pages read them.
	@Override
	public void onAppRemoved(final AppInfo item) {
		this.launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				folderItems.remove(item);
				refreshPages();
			}
		});
	}

	@Override
	public void onAppAdded(final AppInfo item) {
		this.launcher.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				folderItems.add(item);
				// The new app may already be on the hotseat, so the filtering runs again over the
				// whole list.
				removeWorkspaceDuplicates(folderItems);
				refreshPages();
			}
		});
	}

	public void refreshPages() {
		// runOnUiThread runs the task at once when called on the UI thread, as it is from the
		// runnables above, and posts it otherwise.
		this.launcher.runOnUiThread(new UpdateTask(this));
	}
	
	public boolean attachToFolder() {
		if (this.launcher != null
				&& this.launcher.getWorkspace() != null
				&& this.launcher.getWorkspace().getOpenFolder() != null
				&& this.launcher.getWorkspace().getOpenFolder().getFolderIcon() != null) {
			this.folderInfo = this.launcher.getWorkspace().getOpenFolder().getFolderIcon().getFolderInfo();
			
			// A copy, so the removals and sorting done here leave the model's own list unchanged.
			this.folderItems = new LinkedList(this.launcher.getModel().getAllAppsList().data);
			removeWorkspaceDuplicates(this.folderItems);
			invalidatePageData();
			this.launcher.getModel().getAllAppsList().addListener(this);
			refreshPages();
			return true;
		
		}
		return false;
	}
	
	public void detachFromFolder() {
		// Unregisters from the app list, and sets the page back to 0 so the next attach starts on
		// the first page.
		this.launcher.getModel().getAllAppsList().removeListener(this);
		setCurrentPage(0);
	}

	/**
	 * Filters the given list in place, removing each app whose component equals that of an
	 * AppShortcut among the hotseat's children. Apps with no intent or no component are always
	 * kept, and hotseat cells with a null tag are skipped.
	 */
	public void removeWorkspaceDuplicates(List folderItems) {
		List duplicatedItems = new LinkedList();
		ViewGroup layout = this.launcher.getHotseat().getLayout().getShortcutsAndWidgets();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View cell = layout.getChildAt(i);
			WorkspaceItem item = (WorkspaceItem) cell.getTag();
			if (item != null) {
				duplicatedItems.add(item);
			}
		}
		Iterator iter = folderItems.iterator();
		loop: while (iter.hasNext()) {
			AppInfo folderItem = (AppInfo) iter.next();
			if ((folderItem.getIntent() == null)
					|| (folderItem.getIntent().getComponent() == null)) {
				continue;
			}
			Iterator innerIter = duplicatedItems.iterator();
			do {
				// When the hotseat items run out without a match, the labeled continue moves on to
				// the next app. On a match, break leaves the inner loop right after the removal.
				if (!innerIter.hasNext()) {
					continue loop;
				}
				WorkspaceItem workspaceItem = (WorkspaceItem) innerIter.next();
				if ((workspaceItem instanceof AppShortcut)
						&& (workspaceItem.getIntent() != null)
						&& (workspaceItem.getIntent().getComponent() != null)
						&& (workspaceItem.getIntent().getComponent()
								.equals(folderItem.getIntent().getComponent()))) {
					iter.remove();
					break;
				}
			} while (true);
		}
	}

	public void updatePageCount() {
		// Rounds the division up. With 16 items per page, 25 apps give 1+1=2 pages, 32 give 2 and
		// an empty list gives 0. itemsPerPage must not be zero.
		this.pageCount = (this.folderItems.size() % this.itemsPerPage == 0 ? this.folderItems.size()
				/ this.itemsPerPage
				: this.folderItems.size() / this.itemsPerPage + 1);
	}

	/**
	 * Sorts by app name, then moves apps already in the folder to the front, keeping their order.
	 * For example, B and D in the folder with A, B, C, D listed gives B, D, A, C.
	 */
	final void sortFolderItems() {
		Collections.sort(this.folderItems, ShortcutUtils.getAppNameComparator());
		List selectedItems = new LinkedList();
		Iterator itr = this.folderItems.iterator();
		while (itr.hasNext()) {
			AppInfo item = (AppInfo) itr.next();
			if (containsItem(item)) {
				itr.remove();
				selectedItems.add(item);
			}
		}
		this.folderItems.addAll(0, selectedItems);
	}

	public void buildPages() {
		// Every page is added before any is filled, because populatePage fetches its page by
		// index. Each call also adds another global layout listener.
		removeAllViews();
		for (int i = 0; i < this.pageCount; i++) {
			ResettableCellLayout cl = new ResettableCellLayout(getContext());

			cl.setGridSize(this.cellCountX, this.cellCountY);

			addView(cl, new PageLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < this.pageCount; i++) {
			populatePage(i);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutListener(this));
	}

	@Override
	public void onPageSwitched(int page, boolean flag) {
	}
	
	@Override
	public void onDropComplete() {
	}
	
	@Override
	public void onItemSelected(AppInfo info) {
		// Each selection makes a new shortcut from the app and adds it to the folder, after
		// notifying the workspace.
		this.launcher.getWorkspace().onItemAdded(info, ItemSource.ofCurrentUser());
		AppShortcut shortcut = info.makeShortcut();
		this.folderInfo.add(shortcut);
	}
	
	@Override
	public void onItemDeselected(AppInfo info) {
		ComponentName cn = info.getIntent().getComponent();
		// Walks backward so that removing an entry does not shift the ones still to be visited.
		// Every removable shortcut with the same package and class is removed, not just the first.
		for (int i = this.folderInfo.contents.size() - 1; i >= 0; i--) {
			AppShortcut shortcutInfo = this.folderInfo.contents
					.get(i);
			ComponentName cn2 = shortcutInfo.getIntent()
					.getComponent();
			if (cn2 == null || cn == null
					|| !cn2.getPackageName().equals(cn.getPackageName())
					|| !cn2.getClassName().equals(cn.getClassName())
					|| !shortcutInfo.isRemovable())
				continue;
			this.folderInfo.remove(shortcutInfo);
			ShortcutUtils.removeShortcut(getContext(), shortcutInfo);
			this.launcher.getModel().deleteItemFromDatabase(
					this.launcher, shortcutInfo);
		}

	}

	/**
	 * Matches on package and class name. A null item, or a null component on either side, never
	 * counts as a match.
	 */
	public boolean containsItem(AppInfo shortcutInfo) {
		if (shortcutInfo != null) {
			ComponentName cn = shortcutInfo.getIntent().getComponent();
			Iterator itr = this.folderInfo.contents.iterator();
			while (itr.hasNext()) {
				AppShortcut s = (AppShortcut) itr.next();
				ComponentName cn2 = s.getIntent().getComponent();
				if (cn2 == null || cn == null
						|| (!cn2.getPackageName().equals(cn.getPackageName())
								|| !cn2.getClassName().equals(cn.getClassName())))
					continue;
				return true;
			}
		}

		return false;
	}

	private void populatePage(int pageIndex) {
		// Example with 16 per page, 4 columns and 20 apps: page 1 covers positions 16 to 19.
		// Position 19 is index 3, so it goes to cell (3,0).
		int startPos = pageIndex * this.itemsPerPage;
		int endPos = Math.min(startPos + this.itemsPerPage,
				this.folderItems.size());
		ResettableCellLayout layout = (ResettableCellLayout) getPageAt(pageIndex);

		for (int j = startPos; j < endPos; j++) {
			AppInfo item = (AppInfo) this.folderItems.get(j);

			FolderSelectPanelItemView fiv = (FolderSelectPanelItemView) this.inflater
					.inflate(R.layout.folder_content_item, layout, false);
			fiv.bindItem(item);
			fiv.setCallBacks(this);
			// Callbacks are set before this call. Because cells start selected, true fires
			// nothing, while false calls onItemDeselected, which finds no matching shortcut for an
			// app that is not in the folder.
			fiv.setSelected(containsItem(item));
			
			int index = j - startPos;
			
			int posX = index % this.cellCountX;
			int posY = index / this.cellCountX;

			CellPosition cellXY = new CellPosition(posX, posY, 1, 1);

			layout.addViewToCellLayout(fiv, -1, j, cellXY, false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		invalidate();
	}

	@Override
	protected PageIndicatorIcons getPageIndicatorIcons(int pageIndex) {
		// The same active and default indicator drawables are used for every page.
		return new PageIndicatorIcons(R.drawable.folder_content_select_active, R.drawable.folder_content_select_default);
	}
}
