/*
 * Robolectric tests of the category tab. Before each test, files are written under external
 * storage (a jpg at the root, an mp4 in folder d and two apks), the app is launched on tab 0, and
 * the category grid is looked up. The tests click grid cells through open and read the resulting
 * list through firstEntry. They check the counts, the viewer intents, the jumps to the file tab
 * (tab 1), the favorites, recent and search lists, and the secret category, which is gated by
 * PasswordManager and hidden through SecretFileManager.
 */
package com.ixvoro.fileexplorer;

import static com.ixvoro.fileexplorer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.fileexplorer.adapter.CategoryAdapter;
import com.ixvoro.fileexplorer.data.FileEntry;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper.FileCategoryType;
import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.ixvoro.fileexplorer.manager.SecretFileManager;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private FileExplorerTabActivity activity;
    private FileCategoryActivity tab;
    private GridView grid;
    private File root;

    @Before
    public void start() throws Exception {
        // The files are written before launch so the first category scan already includes them.
        root = Environment.getExternalStorageDirectory();
        TestUtil.write(root, "p.jpg", "jpg");
        TestUtil.write(new File(root, "d"), "v.mp4", "video");
        TestUtil.write(root, "one.apk", "1");
        TestUtil.write(root, "two.apk", "2");
        activity = TestUtil.launch(0);
        tab = (FileCategoryActivity) activity.getTabActivity(0);
        grid = (GridView) activity.findViewById(R.id.category_grid);
    }

    private void open(FileCategoryType type) {
        CategoryAdapter categories = (CategoryAdapter) grid.getAdapter();
        // The cell's position is looked up through the adapter instead of being fixed, so a
        // reordering of the categories does not break the tests. The position also serves as the
        // click id.
        int position = categories.getCategories().indexOf(categories.findCategory(type));
        grid.performItemClick(null, position, position);
    }

    private String firstEntry() {
        ListView list = (ListView) activity.findViewById(R.id.category_list);
        // Each row of the category list is a FileEntry, and its fileInfo path is what the tests
        // compare.
        return ((FileEntry) list.getItemAtPosition(0)).fileInfo.filePath;
    }

    @Test
    public void gridCountsTheFiles() {
        CategoryAdapter categories = (CategoryAdapter) grid.getAdapter();
        assertEquals(3, categories.findCategory(FileCategoryType.Picture).getCount());
        assertEquals(5, categories.findCategory(FileCategoryType.Video).getCount());
        assertEquals(2, categories.findCategory(FileCategoryType.AppList).getCount());
        assertEquals(0, categories.findCategory(FileCategoryType.Favorite).getCount());
        // The item menu action on folder d is run in the file tab. The Favorite cell, rebuilt with
        // a fresh getView after returning to tab 0, is then expected to show a visible count of 1.
        TestUtil.itemMenu(activity.getTabActivity(1).getView(), "d", 101);
        activity.switchToTab(0);
        int favorites = categories.getCategories().indexOf(categories.findCategory(FileCategoryType.Favorite));
        TextView count = (TextView) categories.getView(favorites, null, grid).findViewById(R.layout.tt_install_dialog_layout);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void pictureAndVideoCategories() {
        open(FileCategoryType.Picture);
        View view = tab.getView();
        // A picture row carries a thumbnail view, and the list holds the single jpg tagged
        // Picture.
        assertNotNull(TestUtil.row(view, "p.jpg").findViewById(R.id.pic_image));
        assertEquals(1, tab.getFileCount());
        assertEquals(FileCategoryType.Picture, tab.getItem(0).category);
        // The back key leaves the category list and shows the grid again.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        open(FileCategoryType.Video);
        TestUtil.tapRow(view, "v.mp4");
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // Tapping the row starts a viewer whose type comes from the ".mp4" extension.
        assertEquals("video/mp4", viewer.getType());
        // This item menu action on the video must switch to the file tab, opened at the file's
        // folder d.
        TestUtil.itemMenu(view, "v.mp4", 22);
        assertEquals(new File(root, "d").getPath(),
                ((FileViewActivity) activity.getTabActivity(1)).getController().getCurrentPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_file).getVisibility());
    }

    @Test
    public void favoritesRecentAndSearch() {
        FileViewActivity files = (FileViewActivity) activity.getTabActivity(1);
        TestUtil.itemMenu(files.getView(), "d", 101);
        // Tapping p.jpg in the file tab is what later makes it the first Recent entry.
        TestUtil.tapRow(files.getView(), "p.jpg");
        activity.switchToTab(0);
        open(FileCategoryType.Favorite);
        assertEquals(new File(root, "d").getPath(), firstEntry());
        ListView list = (ListView) activity.findViewById(R.id.category_list);
        // Clicking a favorite folder opens it in the file tab.
        list.performItemClick(null, 0, 0);
        assertEquals(new File(root, "d").getPath(), files.getController().getCurrentPath());
        activity.switchToTab(0);
        open(FileCategoryType.Recent);
        assertEquals(new File(root, "p.jpg").getPath(), firstEntry());
        ((EditText) activity.findViewById(R.id.search_text)).setText("V.M");
        assertEquals(new File(root, "d/v.mp4").getPath(), firstEntry());
        assertEquals(1, list.getCount());
    }

    @Test
    public void secretFilesBehindThePassword() throws Exception {
        open(FileCategoryType.Secret);
        // With no password saved, the Secret cell starts the password screen with PswReset set to
        // "FirstSet".
        assertEquals("FirstSet", shadowOf(activity).getNextStartedActivity().getStringExtra("PswReset"));
        PasswordManager.getInstance().savePassword("abcd", "q", "a");
        // savePassword leaves the manager unlocked, so lock is needed to reach the state of a
        // saved but locked password.
        PasswordManager.getInstance().lock();
        File file = TestUtil.write(root, "s.txt", "s");
        SecretFileManager.getInstance().hide(file.getPath());
        // Now that a password is saved, the Secret cell starts PswSetActivity instead of opening
        // the list.
        open(FileCategoryType.Secret);
        assertEquals(PswSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The Secret event and the refresh show the secret list without the password. Its rows are
        // marked locked, and tapping one starts nothing.
        EventBus.getDefault().post(FileCategoryActivity.FileCategory.Secret);
        tab.getController().refreshView(false);
        assertTrue(tab.getItem(0).locked);
        TestUtil.tapRow(tab.getView(), "s.txt");
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestUtil.check(tab.getView(), "s.txt");
        // Moving a secret file back restores it to its first path and removes its preference key,
        // so both the list and getSecretFiles end up empty.
        TestUtil.operation(activity, R.string.operation_move_secret);
        TestUtil.confirm();
        waitFor(() -> file.exists() && tab.getFileCount() == 0);
        assertTrue(SecretFileManager.getInstance().getSecretFiles().isEmpty());
    }
}
