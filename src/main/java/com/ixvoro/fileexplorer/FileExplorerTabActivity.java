/*
 * Adds the three tab fragments to their containers in one transaction, and makes tab bar child i
 * switch to tab i. switchToTab keeps one container visible and moves the options menu to it.
 * Selecting files in a tab's hub shows the operation grid, built from OPERATIONS or
 * CLOUD_OPERATIONS, and a tap there runs the operation on the current tab's hub. currentTab
 * decides which hub gets operations and the back key.
 */
package com.ixvoro.fileexplorer;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixvoro.fileexplorer.adapter.DividedIconAdapter;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.IconItem;
import com.ixvoro.fileexplorer.manager.FavoriteManager;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.zanliwo.weujia.R;

import java.util.ArrayList;

/**
 * The launcher: tabs for the categories, the files (FileUtils.TAB_FILE_VIEW) and the cloud, and
 * the operation menu for the files selected in a tab.
 */
public class FileExplorerTabActivity extends BaseActivity {
    /**
     * Index i in TAB_CONTENT, tabs and the tab bar's children belongs to the same tab, so these
     * must stay in the same order.
     */
    private static final int[] TAB_CONTENT = {R.id.tab_category, R.id.tab_file, R.id.tab_cloud};
    private static final int[] TAB_TITLE = {R.string.tab_category, R.string.tab_file, R.string.tab_cloud};
    /** The operation menu's entries: title (also the entry's id) and icon. */
    private static final int[][] OPERATIONS = {{R.string.operation_copy, R.drawable.enmu_copy},
            {R.string.operation_move, R.drawable.enmu_move}, {R.string.operation_send, R.drawable.enmu_share},
            {R.string.operation_delete, R.drawable.enmu_delete}, {R.string.operation_rename, R.drawable.enmu_rename},
            {R.string.compression, R.drawable.enmu_zip}, {R.string.decompression, R.drawable.enmu_unzip},
            {R.string.operation_move_secret, R.drawable.enmu_secret},
            {R.string.operation_upload_cloud, R.drawable.enmu_cloud},
            {R.string.operation_copy_path, R.drawable.enmu_path},
            {R.string.operation_details, R.drawable.enmu_details},
            {R.string.operation_favorite, R.drawable.enmu_favorite}};
    /**
     * The cloud tab offers only delete and details.
     */
    private static final int[][] CLOUD_OPERATIONS = {{R.string.operation_delete, R.drawable.enmu_delete},
            {R.string.operation_details, R.drawable.enmu_details}};

    /**
     * Made once with the activity and never replaced; getTabActivity hands them out by index.
     */
    private final Fragment[] tabs = {new FileCategoryActivity(), new FileViewActivity(), new FileCloudActivity()};
    private ViewGroup tabBar;
    /**
     * Set only by switchToTab; currentController uses it to find the hub for operations and back.
     */
    private int currentTab;
    private GridView operationMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_main);
        tabBar = (ViewGroup) findViewById(R.id.tab_bar);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            transaction.add(TAB_CONTENT[i], tabs[i]);
            // A final copy of i lets each listener keep its own tab index.
            final int index = i;
            tabBar.getChildAt(i).setOnClickListener(v -> switchToTab(index));
        }
        transaction.commit();
        operationMenu = (GridView) findViewById(R.id.operation_menu);
        operationMenu.setOnItemClickListener((parent, view, position, id) ->
                runOperation(((IconItem) parent.getItemAtPosition(position)).getId()));
        // The app opens on the category tab.
        switchToTab(FileUtils.TAB_CATEGORY);
    }

    public Fragment getTabActivity(int index) {
        return tabs[index];
    }

    /** Shows one tab with its current content; only the shown tab has its options menu. */
    public void switchToTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            findViewById(TAB_CONTENT[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabBar.getChildAt(i).setSelected(i == index);
            // Only the shown tab's options reach the menu that invalidateOptionsMenu rebuilds
            // below.
            tabs[i].setMenuVisibility(i == index);
        }
        // A tab that is already resumed gets onResume again so it reloads its content. On the
        // first call from onCreate, no tab is resumed yet, so this is skipped.
        if (tabs[index].isResumed()) {
            tabs[index].onResume();
        }
        // The grid belongs to the previous tab's selection, so it is hidden on every switch.
        hideOperationMenu();
        invalidateOptionsMenu();
    }

    public void showOperationMenu(boolean isCloud) {
        ArrayList<IconItem> items = new ArrayList<IconItem>();
        ArrayList<FileInfo> selection = currentController().getSelectedFiles();
        // Only the first selected file counts; an empty selection gives false.
        boolean favorite = !selection.isEmpty() && FavoriteManager.getInstance().isFavorite(selection.get(0).filePath);
        for (int[] operation : isCloud ? CLOUD_OPERATIONS : OPERATIONS) {
            // The favorite entry is titled as the item menu titles it, by the first checked file.
            int title = operation[0] == R.string.operation_favorite && favorite ? R.string.operation_unfavorite : operation[0];
            // The id stays operation[0] even when the title reads unfavorite, so runOperation
            // still reaches the favorite case.
            items.add(new IconItem(operation[0], title, operation[1]));
        }
        operationMenu.setAdapter(new DividedIconAdapter(this, items, R.layout.icon_item));
        operationMenu.setVisibility(View.VISIBLE);
    }

    public void hideOperationMenu() {
        operationMenu.setVisibility(View.GONE);
    }

    private FileViewInteractionHub currentController() {
        return ((FileHostFragment) tabs[currentTab]).getController();
    }

    private void runOperation(int id) {
        FileViewInteractionHub hub = currentController();
        // Works on a copy taken before the operation, so later changes to the hub's selection
        // leave this list as it was.
        ArrayList<FileInfo> selection = new ArrayList<FileInfo>(hub.getSelectedFiles());
        switch (id) {
            case R.string.operation_copy:
                hub.uploadSelectedList(selection);
                hub.clearSelection();
                break;
            case R.string.operation_move:
                hub.moveFiles(selection);
                break;
            case R.string.operation_send:
                hub.sendSelected();
                break;
            case R.string.operation_delete:
                hub.deleteSelected();
                break;
            case R.string.operation_rename:
                hub.renameSelected();
                break;
            case R.string.compression:
                hub.compressSelection();
                break;
            case R.string.decompression:
                hub.extractSelected();
                break;
            case R.string.operation_move_secret:
                hub.moveSelectedToSecret();
                break;
            case R.string.operation_upload_cloud:
                hub.uploadSelectedToCloud();
                break;
            case R.string.operation_copy_path:
                hub.copyPathToClipboard();
                break;
            case R.string.operation_details:
                hub.showDetails();
                break;
            case R.string.operation_favorite:
                // The selection is cleared once the favorite flag has flipped, which also ends the
                // selection that showed the grid.
                hub.toggleFavoriteSelected();
                hub.clearSelection();
                break;
            default:
                break;
        }
    }

    /** Back goes to the shown tab's controller first. */
    @Override
    public void onBackPressed() {
        // Only when the hub does not take the back key does the activity's default back run.
        if (!currentController().handleBack()) {
            super.onBackPressed();
        }
    }
}
