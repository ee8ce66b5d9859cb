/*
 * Robolectric tests of the file tab's browsing: folder navigation through rows, up button, back
 * key, path bar and dropdown, plus sort menu entries and toggling system files. They also cover
 * opening a file by intent, moving the start folder through settings, and browsing inside a zip
 * archive. Setup writes a nested docs/inner/a.txt, two files of 10 and 1 bytes, and the dot-file
 * .hidden, then refreshes the list. The teardown resets the system-files setting.
 */
package com.ixvoro.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.util.ShowSystemFilesSetting;
import com.zanliwo.weujia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {
    private FileExplorerTabActivity activity;
    private FileViewActivity tab;
    private File root;

    @Before
    public void start() throws Exception {
        activity = TestUtil.launch(1);
        tab = (FileViewActivity) activity.getTabActivity(1);
        root = new File(FileExplorerPreferenceActivity.getPrimaryFolder(activity));
        TestUtil.write(new File(root, "docs/inner"), "a.txt", "a");
        // big.txt holds 10 bytes and small.txt holds 1, so the size-based order between them is
        // fixed.
        TestUtil.write(root, "big.txt", "0123456789");
        TestUtil.write(root, "small.txt", "0");
        TestUtil.write(root, ".hidden", "h");
        tab.getController().refreshView(false);
    }

    /**
     * ShowSystemFilesSetting is reached through getInstance, so switching it off again keeps a
     * test that showed system files from changing the listings of later tests.
     */
    @After
    public void hideSystemFiles() {
        ShowSystemFilesSetting.getInstance().setShowSystemFiles(false);
    }

    private String current() {
        return tab.getController().getCurrentPath();
    }

    /**
     * File names of the tab's current listing in display order, as a list whose toString the sort
     * tests compare.
     */
    private ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<String>();
        for (FileInfo file : tab.getFiles()) {
            names.add(file.fileName);
        }
        return names;
    }

    @Test
    public void openFolderGoUpAndJump() {
        View view = tab.getView();
        TestUtil.tapRow(view, "docs");
        TestUtil.tapRow(view, "inner");
        assertEquals(new File(root, "docs/inner").getPath(), current());
        assertNotNull(TestUtil.row(view, "a.txt"));
        // The up button goes from docs/inner to docs. The back key after reopening inner also
        // lands in docs.
        view.findViewById(R.id.path_pane_up_level).performClick();
        assertEquals(new File(root, "docs").getPath(), current());
        TestUtil.tapRow(view, "inner");
        activity.onBackPressed();
        assertEquals(new File(root, "docs").getPath(), current());

        // In the path bar's first child, clicking the second-to-last child moves from docs back to
        // root.
        ViewGroup pathBar = (ViewGroup) ((ViewGroup) view.findViewById(R.id.path_listview)).getChildAt(0);
        pathBar.getChildAt(pathBar.getChildCount() - 2).performClick();
        assertEquals(root.getPath(), current());

        TestUtil.tapRow(view, "docs");
        // Tapping the current-path pane opens the dropdown and turns the arrow to arrow_up. At
        // docs, its last entry is named after root, and choosing it navigates there and closes the
        // dropdown.
        view.findViewById(R.id.current_path_pane).performClick();
        View dropdown = view.findViewById(R.id.dropdown_navigation);
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        assertEquals(R.drawable.arrow_up, shadowOf(((android.widget.ImageView) view.findViewById(R.id.path_pane_arrow))
                .getDrawable()).getCreatedFromResId());
        ViewGroup entries = (ViewGroup) view.findViewById(R.id.dropdown_navigation_list);
        View last = entries.getChildAt(entries.getChildCount() - 1);
        assertEquals(root.getName(), ((TextView) last.findViewById(R.id.path_name)).getText().toString());
        last.performClick();
        assertEquals(root.getPath(), current());
        assertEquals(View.GONE, dropdown.getVisibility());
    }

    @Test
    public void sortsBySizeDateTypeAndName() {
        // Menu item 12 lists docs, small.txt, big.txt and item 11 lists docs, big.txt, small.txt.
        // The folder comes first in both, and .hidden is not listed.
        shadowOf(activity).clickMenuItem(12);
        assertEquals("[docs, small.txt, big.txt]", names().toString());
        shadowOf(activity).clickMenuItem(11);
        assertEquals("[docs, big.txt, small.txt]", names().toString());
    }

    @Test
    public void systemFilesShowAndHide() {
        // A RoboMenu is filled by hand: onCreatePanelMenu adds item 117, and onPreparePanel sets
        // its title.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertEquals(activity.getString(R.string.operation_show_sys), menu.findItem(117).getTitle().toString());
        assertEquals(-1, names().indexOf(".hidden"));
        shadowOf(activity).clickMenuItem(117);
        assertEquals(true, names().contains(".hidden"));
        // onPreparePanel runs again because the title shown for 117 only flips from show to hide
        // after the menu is prepared once more.
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertEquals(activity.getString(R.string.operation_hide_sys), menu.findItem(117).getTitle().toString());
        shadowOf(activity).clickMenuItem(117);
        assertEquals(-1, names().indexOf(".hidden"));
    }

    @Test
    public void openingAFileSendsViewIntent() {
        // Tapping a file starts ACTION_VIEW with its file Uri and the text/plain type.
        TestUtil.tapRow(tab.getView(), "big.txt");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File(root, "big.txt")), intent.getData());
        assertEquals("text/plain", intent.getType());

        // With checkActivities on, Robolectric refuses intents no activity can handle, so opening
        // the file fails and the tab shows a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        TestUtil.tapRow(tab.getView(), "big.txt");
        assertEquals(activity.getString(R.string.fail_to_open_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSetThePrimaryFolder() {
        // Menu item 17 starts the preference screen, and setting its primary_folder text
        // immediately changes what getPrimaryFolder returns.
        shadowOf(activity).clickMenuItem(17);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FileExplorerPreferenceActivity settings = Robolectric.buildActivity(FileExplorerPreferenceActivity.class,
                intent).setup().get();
        File docs = new File(root, "docs");
        ((EditTextPreference) settings.findPreference("primary_folder")).setText(docs.getPath());
        assertEquals(docs.getPath(), FileExplorerPreferenceActivity.getPrimaryFolder(activity));
        // A newly launched tab activity opens at the new primary folder.
        FileExplorerTabActivity restarted = TestUtil.launch(1);
        assertEquals(docs.getPath(),
                ((FileViewActivity) restarted.getTabActivity(1)).getController().getCurrentPath());
    }

    @Test
    public void archiveOpensListsAndLeaves() throws Exception {
        // The archive stores notes/x.txt without an entry for the notes folder itself, so the
        // listing must derive notes from the entry path.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("notes/x.txt"));
            zip.write('x');
            zip.putNextEntry(new ZipEntry("y.txt"));
            zip.write('y');
        }
        tab.getController().refreshView(false);
        View view = tab.getView();
        TestUtil.check(view, "big.txt");
        // With big.txt checked, tapping pack.zip adds it to the selection (size 2) rather than
        // opening it, so the selection is cleared first.
        TestUtil.tapRow(view, "pack.zip");
        assertEquals(2, tab.getController().getSelectedFiles().size());
        tab.getController().clearSelection();
        TestUtil.tapRow(view, "pack.zip");
        // Inside the archive the current path is "zip:" followed by the archive's file path. Its
        // top level shows notes and y.txt.
        assertEquals("zip:" + new File(root, "pack.zip").getPath(), current());
        assertEquals("[notes, y.txt]", names().toString());
        TestUtil.tapRow(view, "notes");
        assertEquals("[x.txt]", names().toString());
        ViewGroup pathBar = (ViewGroup) ((ViewGroup) view.findViewById(R.id.path_listview)).getChildAt(0);
        // The path bar steps back from notes to the archive's top level, and navigateUp from there
        // leaves the archive for root.
        pathBar.getChildAt(pathBar.getChildCount() - 2).performClick();
        assertEquals("[notes, y.txt]", names().toString());
        tab.getController().navigateUp();
        assertEquals(root.getPath(), current());
        assertNotNull(TestUtil.row(view, "pack.zip"));

        TestUtil.tapRow(view, "pack.zip");
        TestUtil.tapRow(view, "notes");
        view.findViewById(R.id.current_path_pane).performClick();
        ViewGroup entries = (ViewGroup) view.findViewById(R.id.dropdown_navigation_list);
        // From notes inside the archive, the dropdown's second-to-last entry leads straight back
        // to root.
        entries.getChildAt(entries.getChildCount() - 2).performClick();
        assertEquals(root.getPath(), current());
    }
}
