package com.galmetra.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.galmetra.launcher.users.ItemSource;
import com.galmetra.launcher.users.PackageInstallEvent;
import com.galmetra.launcher.users.SessionRegistry;
import com.galmetra.launcher.users.UserProfileManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the launchable apps and the home screen's items on a worker thread, follows package
 * changes, and hands the result to the Launcher on the UI thread.
 */
public class LauncherModel extends BroadcastReceiver implements SessionRegistry.Listener {
    private final Context context;
    private final AllAppsList allAppsList = new AllAppsList();
    private final LauncherDatabase database;
    private final UserProfileManager profileManager;
    private final Handler worker;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by refresh and cleared by bind, both on the UI thread; volatile so isLoading reads the
     * latest value from any thread.
     */
    private volatile boolean loading;
    private Launcher callbacks;

    LauncherModel(Context context) {
        this.context = context;
        database = new LauncherDatabase(context);
        profileManager = UserProfileManager.create(context);
        // One loader thread, so queued loads run one after another in posting order, and each
        // refresh queues a full load.
        HandlerThread thread = new HandlerThread("launcher-loader");
        thread.start();
        worker = new Handler(thread.getLooper());
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter matches
        // none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
        // Install sessions are only followed on Lollipop and above.
        if (IconCache.isLollipopOrAbove()) {
            new SessionRegistry(context).addListener(this);
        }
    }

    public AllAppsList getAllAppsList() {
        return allAppsList;
    }

    boolean isLoading() {
        return loading;
    }

    /** Loads everything again and binds it to the launcher. */
    void startLoader(Launcher launcher) {
        callbacks = launcher;
        refresh();
    }

    public void refresh() {
        // Set before posting, so isLoading is already true while the load waits in the queue.
        loading = true;
        worker.post(new LoadTask(this));
    }

    /** Runs on the worker thread. */
    void load() {
        // Keeps queryApps' sorted order. A component listed twice keeps its first position with
        // the last value.
        Map<ComponentName, AppInfo> apps = new LinkedHashMap<ComponentName, AppInfo>();
        for (AppInfo info : queryApps(null)) {
            apps.put(info.componentName, info);
        }
        // Apps that are no longer launchable leave the list first.
        for (AppInfo old : allAppsList.data) {
            if (!apps.containsKey(old.componentName)) {
                allAppsList.remove(old);
            }
        }
        // An existing AppInfo keeps its object and only gets the new title and icon; only new
        // components are added.
        for (AppInfo info : apps.values()) {
            AppInfo old = find(info.componentName);
            if (old == null) {
                allAppsList.add(info);
            } else {
                old.title = info.title;
                old.iconBitmap = info.iconBitmap;
            }
        }
        // Runs after the app list is final, because loadItems looks up stored intents in it.
        final List<WorkspaceItem> items = loadItems();
        mainHandler.post(new BindTask(this, items));
    }

    /** Runs on the UI thread. */
    void bind(List<WorkspaceItem> items) {
        // Cleared even when no launcher is attached.
        loading = false;
        if (callbacks != null) {
            callbacks.bindItems(items);
        }
    }

    private AppInfo find(ComponentName componentName) {
        for (AppInfo info : allAppsList.data) {
            if (info.componentName.equals(componentName)) {
                return info;
            }
        }
        return null;
    }

    /** The launchable activities of one package, or of all when packageName is null. */
    private List<AppInfo> queryApps(String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // A null package puts no package restriction on the query.
        main.setPackage(packageName);
        ItemSource user = ItemSource.ofCurrentUser();
        List<AppInfo> result = new ArrayList<AppInfo>();
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // The launcher's own activities are never listed.
            if (cn.getPackageName().equals(context.getPackageName())) {
                continue;
            }
            CharSequence label = profileManager.getBadgedLabel(ri.loadLabel(pm), user);
            result.add(new AppInfo(cn, label,
                    IconCache.createIconBitmap(profileManager.getBadgedIcon(ri.loadIcon(pm), user))));
        }
        // Sorted by title with a Collator for the default locale.
        Collections.sort(result, ShortcutUtils.getAppNameComparator());
        return result;
    }

    /**
     * Reads the stored items, drops those whose app is gone, and places every app that has no
     * item yet: the first ones in the hotseat, the rest on the desktop pages.
     */
    private List<WorkspaceItem> loadItems() {
        List<WorkspaceItem> items = new ArrayList<WorkspaceItem>();
        Map<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        List<AppShortcut> folderItems = new ArrayList<AppShortcut>();
        List<ComponentName> placed = new ArrayList<ComponentName>();
        // Rows come in _id order, which sets the order of items and folder contents.
        Cursor c = database.getReadableDatabase().query(LauncherDatabase.TABLE, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                WorkspaceItem item;
                if (c.getInt(c.getColumnIndexOrThrow("itemType")) == WorkspaceItem.ITEM_TYPE_FOLDER) {
                    FolderInfo folder = new FolderInfo(c.getString(c.getColumnIndexOrThrow("title")));
                    item = folder;
                } else {
                    // A row whose intent is missing or malformed, or whose app is not in the list,
                    // is deleted from the database here.
                    Intent intent = parseIntent(c.getString(c.getColumnIndexOrThrow("intent")));
                    AppInfo app = intent == null ? null : find(intent.getComponent());
                    if (app == null) {
                        deleteItem(c.getLong(c.getColumnIndexOrThrow("_id")));
                        continue;
                    }
                    item = new AppShortcut(app.title, intent, app.iconBitmap);
                    placed.add(app.componentName);
                }
                // Folder rows are never added to placed; only resolved shortcuts are.
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.container = c.getLong(c.getColumnIndexOrThrow("container"));
                item.screen = c.getInt(c.getColumnIndexOrThrow("screen"));
                item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                if (item instanceof FolderInfo) {
                    folders.put(item.id, (FolderInfo) item);
                }
                // A container of 0 or more is a folder's _id. A shortcut whose folder is not found
                // is left out of the result but keeps its row.
                if (item.container >= 0) {
                    folderItems.add((AppShortcut) item);
                } else {
                    items.add(item);
                }
            }
        } finally {
            c.close();
        }
        // Resolved after the loop, so a folder row may come after its contents.
        for (AppShortcut shortcut : folderItems) {
            FolderInfo folder = folders.get(shortcut.container);
            if (folder != null) {
                folder.contents.add(shortcut);
            }
        }
        DeviceProfile grid = AppConstants.getInstance().getDynamicGrid().getDeviceProfile();
        for (AppInfo app : allAppsList.data) {
            if (placed.contains(app.componentName)) {
                continue;
            }
            AppShortcut shortcut = app.makeShortcut();
            // Hotseat first: one page, one row of hotseatCount cells. When it is full, up to 100
            // desktop pages of panelCountX by panelCountY are tried.
            if (!findFreeCell(items, shortcut, WorkspaceItem.CONTAINER_HOTSEAT, grid.hotseatCount, 1, 1)) {
                findFreeCell(items, shortcut, WorkspaceItem.CONTAINER_DESKTOP, grid.panelCountX, grid.panelCountY, 100);
            }
            // Stored at once, so the next load counts it as placed; this also sets its id.
            addItemToDatabase(shortcut);
            // Added before the next app, so the next findFreeCell call sees this cell as taken.
            items.add(shortcut);
        }
        return items;
    }

    /** Puts the item in the first free cell of a container; false when it is full. */
    static boolean findFreeCell(List<WorkspaceItem> items, WorkspaceItem item, long container, int countX,
            int countY, int screens) {
        // Scans page by page, row by row, left to right. On a 4 by 4 page with (0,0) and (1,0)
        // taken, the result is (2,0). The item is left unchanged when this returns false.
        for (int screen = 0; screen < screens; screen++) {
            for (int y = 0; y < countY; y++) {
                for (int x = 0; x < countX; x++) {
                    if (isFree(items, container, screen, x, y)) {
                        item.container = container;
                        item.screen = screen;
                        item.cellX = x;
                        item.cellY = y;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only items in the given list count, so shortcuts inside folders never block a cell.
     */
    private static boolean isFree(List<WorkspaceItem> items, long container, int screen, int x, int y) {
        for (WorkspaceItem other : items) {
            if (other.container == container && other.screen == screen && other.cellX == x && other.cellY == y) {
                return false;
            }
        }
        return true;
    }

    private static Intent parseIntent(String uri) {
        try {
            // Null for a null or malformed URI, so callers treat both as a missing app.
            return uri == null ? null : Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    void addItemToDatabase(WorkspaceItem item) {
        ContentValues values = new ContentValues();
        values.put("itemType", item.itemType);
        values.put("container", item.container);
        values.put("screen", item.screen);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("title", item.title == null ? null : item.title.toString());
        // Written with toUri(0), the same form parseIntent reads back with parseUri(uri, 0).
        values.put("intent", item.getIntent() == null ? null : item.getIntent().toUri(0));
        // insert returns -1 when the row could not be written.
        item.id = database.getWritableDatabase().insert(LauncherDatabase.TABLE, null, values);
    }

    public void deleteItemFromDatabase(Context context, AppShortcut item) {
        deleteItem(item.id);
    }

    private void deleteItem(long id) {
        database.getWritableDatabase().delete(LauncherDatabase.TABLE, "_id = ?", new String[] { String.valueOf(id) });
    }

    /** An install session ended: its app may have joined the list. */
    @Override
    public void onInstallEvent(PackageInstallEvent event) {
        // Null events are ignored.
        if (event != null) {
            refresh();
        }
    }

    /** A package was added or removed: its apps join or leave the list and the items follow. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both halves of a package update carry EXTRA_REPLACING and are skipped, so an update
        // triggers no reload here.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) || intent.getData() == null) {
            return;
        }
        refresh();
    }
}
