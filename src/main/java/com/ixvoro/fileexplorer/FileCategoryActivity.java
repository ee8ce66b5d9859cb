/*
 * Shows a grid of category tiles with their sizes or counts, and turns a tap into one of three
 * views. Favorites and recent files go to an entry list, secret files go through the password
 * screens first, and the other categories get a cursor-backed file list that the hub refreshes.
 * Typing in the search box replaces the grid with matching files, and clearing the box brings the
 * grid back. The field current records which category the file list shows. loadFiles reads current
 * and cursorAdapter, so showFileList sets both before asking the hub to refresh. show() keeps one
 * of the grid, the entry list and the file pane visible at a time.
 */
package com.ixvoro.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvoro.fileexplorer.adapter.CategoryAdapter;
import com.ixvoro.fileexplorer.adapter.FileInfoAdapter;
import com.ixvoro.fileexplorer.adapter.FileItemAdapter;
import com.ixvoro.fileexplorer.adapter.FileListCursorAdapter;
import com.ixvoro.fileexplorer.adapter.FolderAdapter;
import com.ixvoro.fileexplorer.data.CategoryItem;
import com.ixvoro.fileexplorer.data.FileEntry;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.SearchEntry;
import com.ixvoro.fileexplorer.manager.FavoriteManager;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper.FileCategoryType;
import com.ixvoro.fileexplorer.manager.FileOperationManager;
import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.ixvoro.fileexplorer.manager.SecretFileManager;
import com.ixvoro.fileexplorer.sort.FileFilterType;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The category tab: a grid of categories, the files of a category, favorites, recent files, a
 * search, and the secret files behind the password.
 */
public class FileCategoryActivity extends FileHostFragment {

    /** Posted on EventBus when a password screen lets the secret files show. */
    public enum FileCategory {
        /**
         * The only constant; onEvent does not look at which constant arrives and shows the secret
         * files for any of them.
         */
        Secret
    }

    private static final int ROW_LAYOUT = com.dy.csjdy.R.string.appdownloader_notification_install_finished_open;

    /**
     * showGrid clears and refills this list in place because categoryAdapter was handed this list
     * at construction; the order of the items sets which tile sits at which grid position.
     */
    private final ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
    private CategoryAdapter categoryAdapter;
    private GridView categoryGrid;
    private ListView entryList;
    /** The file list with the hub's views. */
    private View filePane;
    /**
     * Null until the first showFileList; a new adapter is made each time a category list opens.
     * getItem, getFileCount and getFiles fall back to the inherited list while it is null.
     */
    private FileListCursorAdapter cursorAdapter;
    /** The category that the file list shows; null while it shows none. */
    private FileCategoryType current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the password screens' FileCategory events reach onEvent. onDestroy
        // unregisters, so the bus keeps no reference to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first: it builds iconManager, categoryHelper and controller, which the rest of
        // this setup and showGrid's counts use.
        setupController(FileViewInteractionHub.BrowseMode.Category);
        controller.setRootPath(FileExplorerPreferenceActivity.getPrimaryFolder(getActivity()));
        // This tab moves between the grid and lists, so both views are hidden for good.
        view.findViewById(R.id.navigation_bar).setVisibility(View.GONE);
        view.findViewById(R.id.path_listview).setVisibility(View.GONE);
        categoryGrid = (GridView) view.findViewById(R.id.category_grid);
        categoryAdapter = new CategoryAdapter(getActivity(), categories, categoryGrid);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener((parent, v, position, id) -> {
            // Marking the tile before opening keeps it highlighted while its list shows; showGrid
            // resets the mark to -1.
            categoryAdapter.setSelectedPosition(position);
            open(categoryAdapter.getCategoryType(position));
        });
        entryList = (ListView) view.findViewById(R.id.category_list);
        filePane = view.findViewById(R.id.file_list_pane);
        // Whichever adapter fills entryList (FolderAdapter, FileInfoAdapter or FileItemAdapter),
        // each row is a FileEntry, and its fileInfo decides between folder and file in openEntry.
        entryList.setOnItemClickListener((parent, v, position, id) ->
                openEntry(((FileEntry) parent.getItemAtPosition(position)).fileInfo));
        ((EditText) view.findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; an empty box goes back to the grid instead of searching.
                search(s.toString());
            }
        });
    }

    /** The grid shows the counts as they are now, also after other screens changed files. */
    @Override
    public void onResume() {
        super.onResume();
        // Only the grid is rebuilt; an open list or search result stays as the user left it.
        if (categoryGrid.getVisibility() == View.VISIBLE) {
            showGrid();
        }
    }

    private void showGrid() {
        // With current null, loadFiles returns false and loads nothing while the grid shows.
        current = null;
        categories.clear();
        // Pictures, videos and secret files show total bytes from totalSize, while apps, favorites
        // and recent files show a count of items. For example, 3 APKs give 3, but two pictures of
        // 1500 and 500 bytes give 2000.
        categories.add(item(FileCategoryType.Picture, R.string.category_picture, R.drawable.category_icon_picture,
                totalSize(categoryHelper.getFiles(FileCategoryType.Picture))));
        categories.add(item(FileCategoryType.Video, R.string.category_video, R.drawable.category_icon_video,
                totalSize(categoryHelper.getFiles(FileCategoryType.Video))));
        categories.add(item(FileCategoryType.AppList, R.string.category_apk, R.drawable.category_icon_apk,
                categoryHelper.getFiles(FileCategoryType.AppList).size()));
        categories.add(item(FileCategoryType.Favorite, R.string.category_favorite, R.drawable.category_icon_favorite,
                FavoriteManager.getInstance().getFavorites().size()));
        categories.add(item(FileCategoryType.Recent, R.string.category_recent, R.drawable.category_icon_recent,
                FileOperationManager.getRecentFiles().size()));
        // Secret files are kept as path strings, so they are wrapped as File only to sum their
        // lengths.
        ArrayList<File> secret = new ArrayList<File>();
        for (String path : SecretFileManager.getInstance().getSecretFiles()) {
            secret.add(new File(path));
        }
        categories.add(item(FileCategoryType.Secret, R.string.category_secret, R.drawable.category_icon_theme,
                totalSize(secret)));
        categoryAdapter.setSelectedPosition(-1);
        show(categoryGrid);
    }

    private CategoryItem item(FileCategoryType type, int name, int icon, long count) {
        return new CategoryItem(type, getString(name), icon, count, false);
    }

    /**
     * Adds up File.length() for each file; an empty list gives 0, and a path that no longer exists
     * adds 0.
     */
    private static long totalSize(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    /** Shows one of the grid, the entry list and the file list. */
    private void show(View view) {
        // Any other view passed in hides all three.
        categoryGrid.setVisibility(view == categoryGrid ? View.VISIBLE : View.GONE);
        entryList.setVisibility(view == entryList ? View.VISIBLE : View.GONE);
        filePane.setVisibility(view == filePane ? View.VISIBLE : View.GONE);
    }

    private void open(FileCategoryType type) {
        // Favorite and Recent fill the entry list, Secret depends on the password state, and every
        // other type (pictures, videos, apps) opens the cursor file list.
        switch (type) {
            case Favorite:
                showEntries(new FolderAdapter(getActivity(), ROW_LAYOUT, FavoriteManager.getInstance().getFavorites(),
                        iconManager));
                break;
            case Recent:
                // Each recent FileInfo is wrapped as a FileEntry labelled with its file name.
                ArrayList<FileEntry> recent = new ArrayList<FileEntry>();
                for (FileInfo file : FileOperationManager.getRecentFiles()) {
                    recent.add(new FileEntry(file.fileName, file));
                }
                showEntries(new FileInfoAdapter(getActivity(), ROW_LAYOUT, recent, iconManager));
                break;
            case Secret:
                PasswordManager passwords = PasswordManager.getInstance();
                // With no password yet, the reset screen opens in first-set mode; with a password
                // that is locked, the password screen opens; only an unlocked password shows the
                // list at once. After the screens, onEvent shows the list.
                if (!passwords.isPasswordSet()) {
                    Intent intent = new Intent(getActivity(), PswResetActivity.class);
                    intent.putExtra("PswReset", "FirstSet");
                    startActivity(intent);
                } else if (passwords.isLocked()) {
                    startActivity(new Intent(getActivity(), PswSetActivity.class));
                } else {
                    showFileList(FileCategoryType.Secret);
                }
                break;
            default:
                showFileList(type);
                break;
        }
    }

    private void showEntries(ArrayAdapter<? extends FileEntry> adapter) {
        entryList.setAdapter(adapter);
        show(entryList);
    }

    /** The files of a category: pictures as a grid, the others as rows. */
    private void showFileList(FileCategoryType type) {
        current = type;
        // Starts with no cursor; loadFiles gives it one once the hub refreshes.
        cursorAdapter = new FileListCursorAdapter(getActivity(), null, controller, iconManager);
        boolean pictures = type == FileCategoryType.Picture;
        // View mode 1 with a three-column grid for pictures, and mode 0 with single rows for every
        // other category.
        cursorAdapter.setViewMode(pictures ? 1 : 0);
        fileListView.setLayoutManager(pictures ? new GridLayoutManager(getActivity(), 3)
                : new LinearLayoutManager(getActivity()));
        // setAdapter also has the hub set up item listeners again, so the new adapter's rows
        // respond.
        setAdapter(cursorAdapter);
        // Runs after current and cursorAdapter are set, since loadFiles reads both.
        controller.refreshView(false);
        show(filePane);
    }

    private void search(String text) {
        if (text.isEmpty()) {
            showGrid();
            return;
        }
        ArrayList<SearchEntry> results = new ArrayList<SearchEntry>();
        // Each match becomes a SearchEntry with no first argument and a FileInfo built from its
        // path.
        for (File file : categoryHelper.search(text)) {
            results.add(new SearchEntry(null, FileUtils.getFileInfo(file.getPath())));
        }
        showEntries(new FileItemAdapter(getActivity(), ROW_LAYOUT, results, iconManager));
    }

    /** A folder opens in the file tab, a file as the hub opens it. */
    private void openEntry(FileInfo fileInfo) {
        if (fileInfo.isDir) {
            ((FileViewActivity) getTabActivity().getTabActivity(FileUtils.TAB_FILE_VIEW)).setPath(fileInfo.filePath);
            getTabActivity().switchToTab(FileUtils.TAB_FILE_VIEW);
        } else {
            controller.openFile(fileInfo);
        }
    }

    /** The password screens let the secret files show. */
    public void onEvent(FileCategory category) {
        showFileList(FileCategoryType.Secret);
    }

    /** Loads the shown category again; the secret files are locked while the password is. */
    @Override
    public boolean loadFiles(String path, FileFilterType filters, boolean fastMode) {
        // True while the grid or an entry list shows; nothing is loaded.
        if (current == null) {
            return false;
        }
        ArrayList<String> paths = new ArrayList<String>();
        if (current == FileCategoryType.Secret) {
            // Secret paths come from SecretFileManager; every other category lists
            // categoryHelper's files for current.
            paths = SecretFileManager.getInstance().getSecretFiles();
        } else {
            for (File file : categoryHelper.getFiles(current)) {
                paths.add(file.getPath());
            }
        }
        // The paths become a cursor, tagged with the category so the adapter knows what it shows.
        cursorAdapter.setCursor(FileCategoryHelper.toCursor(paths), current);
        for (FileInfo file : cursorAdapter.getFileInfos()) {
            // Every file gets the flag: true only in the secret list while the password is locked,
            // false in all other categories.
            file.locked = current == FileCategoryType.Secret && PasswordManager.getInstance().isLocked();
        }
        return true;
    }

    /** Going up from a list shows the grid again. */
    @Override
    public boolean onMenuItemSelected(int itemId) {
        // Any id other than 3, or id 3 while the grid already shows, returns false so the hub
        // handles it.
        if (itemId != 3 || categoryGrid.getVisibility() == View.VISIBLE) {
            return false;
        }
        showGrid();
        return true;
    }

    @Override
    public boolean isCategoryView() {
        // FileHostFragment returns false; this tab is the one that answers true.
        return true;
    }

    @Override
    public FileInfo getItem(int position) {
        // Before any category list has opened, there is no row to give.
        return cursorAdapter == null ? null : cursorAdapter.getFileInfo(position);
    }

    @Override
    public int getFileCount() {
        return cursorAdapter == null ? 0 : cursorAdapter.getFileCount();
    }

    @Override
    public Collection<FileInfo> getFiles() {
        // Without a cursor adapter, the inherited list that setupController showed is returned.
        return cursorAdapter == null ? files : cursorAdapter.getFileInfos();
    }
}
