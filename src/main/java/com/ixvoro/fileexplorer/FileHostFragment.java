/*
 * Sets up the shared tab plumbing: setupController builds an IconManager, a FileCategoryHelper and
 * a hub over this fragment, and points the R.id.file_path_list RecyclerView at a FileListAdapter
 * over files. Subclasses call it first in onViewCreated, since findView needs the view. showFiles
 * filters directory entries into files, then sorts through onFileFilterChanged, sortCurrentList
 * and refreshList, which posts notifyDataSetChanged on the UI thread. Selection callbacks show the
 * operation menu or hide it once nothing stays selected. Subclasses supply loadFiles and override
 * the defaults they need.
 */
package com.ixvoro.fileexplorer;

import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvoro.fileexplorer.adapter.FileAdapter;
import com.ixvoro.fileexplorer.adapter.FileListAdapter;
import com.ixvoro.fileexplorer.browser.FileBrowserHost;
import com.ixvoro.fileexplorer.data.PathItem;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.sort.FileFilterType;
import com.ixvoro.fileexplorer.util.FileIntentUtil;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.ixvoro.fileexplorer.util.ShowSystemFilesSetting;
import com.zanliwo.weujia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A tab of FileExplorerTabActivity that shows files through a FileViewInteractionHub: what the
 * tabs share of FileBrowserHost. The list is the layout's R.id.file_path_list.
 */
public abstract class FileHostFragment extends Fragment implements FileBrowserHost {
    /** The list that the FileListAdapter shows; filled in place. */
    protected final ArrayList<FileInfo> files = new ArrayList<FileInfo>();
    protected FileViewInteractionHub controller;
    protected IconManager iconManager;
    protected FileCategoryHelper categoryHelper;
    protected RecyclerView fileListView;

    /** Makes the hub over this fragment's view, with FileListAdapter rows over files. */
    protected void setupController(FileViewInteractionHub.BrowseMode mode) {
        // Runs after the view exists, because findView goes through getView().
        iconManager = new IconManager(getActivity());
        categoryHelper = new FileCategoryHelper(getActivity());
        controller = new FileViewInteractionHub(this);
        controller.setMode(mode);
        fileListView = (RecyclerView) findView(R.id.file_path_list);
        // Rows by default; the category tab swaps in a grid layout for pictures.
        fileListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setAdapter(new FileListAdapter(getActivity(),
                com.dy.csjdy.R.string.appdownloader_notification_install_finished_open, files, controller, iconManager));
    }

    protected void setAdapter(FileAdapter adapter) {
        fileListView.setAdapter(adapter);
        // Called after every adapter change so the hub attaches its item listeners to the adapter
        // now shown.
        controller.setupItemListeners();
    }

    public FileViewInteractionHub getController() {
        return controller;
    }

    /** Shows the entries that the lists show, sorted. */
    protected void showFiles(File[] entries, FileFilterType sort) {
        files.clear();
        // A null array leaves the list empty, and it is still sorted and refreshed. An entry is
        // kept only if both FileUtils checks pass.
        for (int i = 0; entries != null && i < entries.length; i++) {
            String path = entries[i].getPath();
            if (FileUtils.isNormalFile(path) && FileUtils.shouldShowFile(path)) {
                files.add(FileUtils.getFileInfo(entries[i], categoryHelper.getFilter(),
                        ShowSystemFilesSetting.getInstance().isShowSystemFiles()));
            }
        }
        // Sorting runs after filling, so the refresh shows the final order.
        onFileFilterChanged(sort);
    }

    protected FileExplorerTabActivity getTabActivity() {
        return (FileExplorerTabActivity) getActivity();
    }

    @Override
    public boolean isPathAllowed(String path) {
        // Only existing directories pass; a file or missing path is refused.
        return new File(path).isDirectory();
    }

    @Override
    public void onFileFilterChanged(FileFilterType fileFilter) {
        sortCurrentList(fileFilter);
    }

    /** A path bar jump within the tab's root. */
    @Override
    public void onItemClick(ArrayList<PathItem> list, int pos) {
        // A jump is kept only when the chosen path starts with the tab's root. For example, with
        // root /storage, a path of /system is ignored.
        if (list.get(pos).getPath().startsWith(controller.getRootPath())) {
            controller.setCurrentPath(formatPath(list.get(pos).getPath()));
            controller.refreshView(false);
        }
    }

    @Override
    public void onFileClicked(FileInfo fileInfo) {
        openFileInHost(fileInfo);
    }

    @Override
    public void onFileSelected(FileInfo f) {
        // The cloud tab gets its shorter menu; the other tabs get the full one.
        getTabActivity().showOperationMenu(this instanceof FileCloudActivity);
    }

    @Override
    public void onFileDeselected(FileInfo f) {
        // The menu hides only when the last selected file is deselected.
        if (!controller.hasSelection()) {
            getTabActivity().hideOperationMenu();
        }
    }

    @Override
    public FileInfo getItem(int position) {
        // A position outside the list gives null rather than an exception.
        return position >= 0 && position < files.size() ? files.get(position) : null;
    }

    @Override
    public int getFileCount() {
        return files.size();
    }

    @Override
    public Collection<FileInfo> getFiles() {
        return files;
    }

    @Override
    public String formatPath(String path) {
        return path;
    }

    @Override
    public String toDisplayPath(String path) {
        return path;
    }

    /** A confirmed paste of the pending files into the current folder. */
    @Override
    public void onActionConfirmed(int operationType, boolean overwrite) {
        controller.pasteOrMove();
    }

    /** The tabs let the hub do every operation itself unless they say otherwise. */
    @Override
    public boolean onMenuItemSelected(int itemId) {
        return false;
    }

    @Override
    public void refreshList() {
        // Posted to the UI thread so callers on other threads can ask for a redraw; it uses
        // whichever adapter was set last.
        runOnUiThread(() -> fileListView.getAdapter().notifyDataSetChanged());
    }

    @Override
    public IconManager getThumbnailLoader() {
        return iconManager;
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public View findView(int resId) {
        return getView().findViewById(resId);
    }

    @Override
    public boolean isCategoryView() {
        return false;
    }

    @Override
    public void addSingleFile(FileInfo file) {
        // Appends at the end without sorting.
        files.add(file);
        refreshList();
    }

    @Override
    public void setItemSelected(int position, boolean selected) {
        getItem(position).selected = selected;
        refreshList();
    }

    @Override
    public void sortCurrentList(FileFilterType sort) {
        // Sorts files in place, the same list the FileListAdapter shows.
        sort.sort(files);
        refreshList();
    }

    /** The hub moves along the path dropdown itself. */
    @Override
    public boolean onNavigation(String path) {
        return false;
    }

    @Override
    public void openFileInHost(FileInfo file) {
        FileIntentUtil.viewFile(getActivity(), file.filePath);
    }

    @Override
    public void runOnUiThread(Runnable action) {
        getActivity().runOnUiThread(action);
    }
}
