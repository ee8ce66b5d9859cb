package com.ixvoro.fileexplorer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.sort.FileFilterType;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.zanliwo.weujia.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The file tab: folders and zip archives from the primary folder on, with the options menu.
 */
public class FileViewActivity extends FileHostFragment {

    public interface PasteListener {
        void onPaste(ArrayList<FileInfo> files);
    }

    /** The options menu: item ids that FileViewInteractionHub.handleMenuAction runs, and titles. */
    private static final int[][] MENU = {{15, R.string.refresh}, {16, R.string.operation_selectall},
            {117, R.string.operation_show_sys}, {101, R.string.operation_favorite},
            {120, R.string.operation_move_secret}, {17, R.string.menu_setting}, {18, R.string.menu_exit}};
    private static final int[][] SORT_MENU = {{11, R.string.menu_sort_name}, {12, R.string.menu_sort_size},
            {13, R.string.menu_sort_date}, {14, R.string.menu_sort_type}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupController(FileViewInteractionHub.BrowseMode.View);
        controller.setRootPath("/");
        controller.setCurrentPath(FileExplorerPreferenceActivity.getPrimaryFolder(getActivity()));
        setHasOptionsMenu(true);
    }

    /** Shows the folder as it is now, also after another screen changed it. */
    @Override
    public void onResume() {
        super.onResume();
        controller.refreshView(false);
    }

    public void setPath(String path) {
        controller.setCurrentPath(path);
        controller.refreshView(false);
    }

    /** Opens a folder or, as "zip:" + its path, an archive. */
    public void browsePath(String path) {
        setPath(path);
    }

    @Override
    public boolean loadFiles(String path, FileFilterType filters, boolean fastMode) {
        if (FileUtils.isZipPath(path)) {
            try {
                ArrayList<FileInfo> entries = FileUtils.listArchive(path);
                files.clear();
                files.addAll(entries);
            } catch (IOException e) {
                Log.e("FileViewActivity", "fail to read " + path, e);
                showFiles(null, filters);
                return false;
            }
            onFileFilterChanged(filters);
            return true;
        }
        if (!isPathAllowed(path)) {
            showFiles(null, filters);
            return false;
        }
        showFiles(new File(path).listFiles(categoryHelper.getFilter()), filters);
        return true;
    }

    /** A path inside an archive shows without "zip:". */
    @Override
    public String toDisplayPath(String path) {
        return FileUtils.isZipPath(path) ? path.substring("zip:".length()) : path;
    }

    /** A shown path gets "zip:" again where it lies inside an archive file. */
    @Override
    public String formatPath(String path) {
        for (File file = new File(path); file != null; file = file.getParentFile()) {
            if (FileUtils.isArchiveFile(file.getPath())) {
                return "zip:" + path;
            }
        }
        return path;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        SubMenu sort = menu.addSubMenu(R.string.menu_sort);
        for (int[] item : SORT_MENU) {
            sort.add(0, item[0], 0, item[1]);
        }
        for (int[] item : MENU) {
            menu.add(0, item[0], 0, item[1]);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        controller.onPrepareOptionsMenu(menu);
        // Inside an archive the folder is no file that can be a favorite or secret.
        boolean plainFolder = !FileUtils.isZipPath(controller.getCurrentPath());
        menu.findItem(101).setVisible(plainFolder);
        menu.findItem(120).setVisible(plainFolder);
    }

    /** Runs the item on the current folder. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        controller.handleMenuAction(item.getItemId(), FileUtils.getFileInfo(controller.getCurrentPath()));
        return true;
    }
}
