package com.ixvoro.fileexplorer.browser;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvoro.fileexplorer.data.PathItem;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.sort.FileFilterType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A screen that shows a file list for FileViewInteractionHub: the hub asks it for views, items
 * and list loads, and tells it of clicks and changes.
 */
public interface FileBrowserHost {
    boolean isPathAllowed(String path);

    /** Loads the entries of path into the list and shows them; false when path can't be listed. */
    boolean loadFiles(String path, FileFilterType filters, boolean fastMode);

    void onFileFilterChanged(FileFilterType fileFilter);

    /** A folder of the path bar was tapped. */
    void onItemClick(ArrayList<PathItem> list, int pos);

    /** A file was tapped in BrowseMode.Pick. */
    void onFileClicked(FileInfo fileInfo);

    void onFileSelected(FileInfo f);

    void onFileDeselected(FileInfo f);

    FileInfo getItem(int position);

    int getFileCount();

    Collection<FileInfo> getFiles();

    /** The real path of a path shown in the path dropdown. */
    String formatPath(String path);

    String toDisplayPath(String path);

    void onActionConfirmed(int operationType, boolean overwrite);

    /** Lets the host handle an operation (3: up, 9: delete) first; true when it did. */
    boolean onMenuItemSelected(int itemId);

    /** Shows the list's current content again. */
    void refreshList();

    IconManager getThumbnailLoader();

    Context getContext();

    boolean isMultiSelect();

    View findView(int resId);

    boolean isCategoryView();

    void addSingleFile(FileInfo file);

    void setItemSelected(int position, boolean selected);

    void sortCurrentList(FileFilterType sort);

    /** Lets the host handle a jump of the path dropdown; true when it did. */
    boolean onNavigation(String path);

    void openFileInHost(FileInfo file);

    void runOnUiThread(Runnable action);

    void startActivity(Intent intent);
}
