/*
 * Robolectric tests that drive the file tab's per-row item menu and its operation menu against
 * real files under the primary folder. Each test checks the results on disk, in the list rows, and
 * in dialogs, toasts and started intents. Before each test, setup launches the tab activity on tab
 * 1, writes a.txt and d/in.txt, and refreshes the list so those rows exist. The tests pass a row
 * name and a menu number to itemMenu, or select rows with check and tapRow and pick an operation
 * by string resource. They then answer the dialog that follows with input or confirm.
 */
package com.ixvoro.fileexplorer;

import static com.ixvoro.fileexplorer.TestUtil.confirm;
import static com.ixvoro.fileexplorer.TestUtil.input;
import static com.ixvoro.fileexplorer.TestUtil.itemMenu;
import static com.ixvoro.fileexplorer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.manager.FavoriteManager;
import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.ixvoro.fileexplorer.manager.SecretFileManager;
import com.zanliwo.weujia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
    private FileExplorerTabActivity activity;
    private FileViewActivity tab;
    private View view;
    /**
     * The primary folder from preferences: every file the tests create, rename or move lives under
     * it.
     */
    private File root;

    @Before
    public void start() throws Exception {
        activity = TestUtil.launch(1);
        tab = (FileViewActivity) activity.getTabActivity(1);
        view = tab.getView();
        root = new File(FileExplorerPreferenceActivity.getPrimaryFolder(activity));
        TestUtil.write(root, "a.txt", "a");
        TestUtil.write(new File(root, "d"), "in.txt", "in");
        // Files are written straight to disk, so the list is refreshed here; itemMenu and row need
        // the rows to exist.
        tab.getController().refreshView(false);
    }

    /**
     * Failures here appear as dialogs rather than toasts, so assertions read the message of the
     * dialog TestUtil.dialog returns.
     */
    private String message() {
        return shadowOf(TestUtil.dialog()).getMessage().toString();
    }

    @Test
    public void renameFromTheItemMenu() {
        itemMenu(view, "a.txt", 8);
        // The value input returns must equal the old name, a.txt, and typing b.txt renames the
        // file on disk and in the list.
        assertEquals("a.txt", input("b.txt"));
        assertTrue(new File(root, "b.txt").exists());
        assertTrue(TestUtil.row(view, "b.txt") != null);
        // Renaming b.txt to d has to fail because the folder d from setup already exists, and the
        // failure is reported in a dialog.
        itemMenu(view, "b.txt", 8);
        input("d");
        assertEquals(activity.getString(R.string.fail_to_rename), message());
    }

    @Test
    public void favoriteAndUnfavorite() {
        // Entry 101 toggles: the first call adds a.txt with the added toast, and the second
        // removes it with the removed toast. Both checks ask FavoriteManager with the full path.
        itemMenu(view, "a.txt", 101);
        assertEquals(activity.getString(R.string.added_favorite), ShadowToast.getTextOfLatestToast());
        assertTrue(FavoriteManager.getInstance().isFavorite(new File(root, "a.txt").getPath()));
        itemMenu(view, "a.txt", 101);
        assertEquals(activity.getString(R.string.removed_favorite), ShadowToast.getTextOfLatestToast());
        assertFalse(FavoriteManager.getInstance().isFavorite(new File(root, "a.txt").getPath()));
    }

    @Test
    public void copyAndMoveOpenThePicker() {
        // Entries 104 and 106 copy or move nothing themselves; they start OperationActivity with
        // an operation code (1 here) and the chosen FileInfo list under "data".
        itemMenu(view, "a.txt", 104);
        Intent copy = shadowOf(activity).getNextStartedActivity();
        assertEquals(OperationActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals(1, copy.getIntExtra("operation", 0));
        assertEquals("a.txt", ((ArrayList<FileInfo>) copy.getSerializableExtra("data")).get(0).fileName);
        itemMenu(view, "a.txt", 106);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("operation", 0));
    }

    @Test
    public void sendOneSeveralOrAFolder() throws Exception {
        // One file gives ACTION_SEND. After c.txt is added and refreshed, two checked files sent
        // through the operation menu give ACTION_SEND_MULTIPLE.
        itemMenu(view, "a.txt", 7);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        TestUtil.write(root, "c.txt", "c");
        tab.getController().refreshView(false);
        TestUtil.check(view, "a.txt");
        TestUtil.check(view, "c.txt");
        TestUtil.operation(activity, R.string.operation_send);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(activity).getNextStartedActivity().getAction());
        // A folder cannot be sent: a dialog explains why, and assertNull shows no further intent
        // was queued after the two consumed above.
        itemMenu(view, "d", 7);
        assertEquals(activity.getString(R.string.error_info_cant_send_folder), message());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteAFolderWithItsContent() {
        // The folder is not empty (d/in.txt), so this covers deleting content along with the
        // folder. The row's removal is awaited with waitFor instead of being asserted right away.
        itemMenu(view, "d", 9);
        confirm();
        waitFor(() -> TestUtil.row(view, "d") == null);
        assertFalse(new File(root, "d").exists());
    }

    @Test
    public void newFolderAndItsRefusals() {
        // Entry 21 asks for a name and creates the folder in the current folder (root), not inside
        // the row it was opened on.
        itemMenu(view, "a.txt", 21);
        input("new");
        assertTrue(new File(root, "new").isDirectory());
        itemMenu(view, "a.txt", 21);
        // An empty name is refused with a toast. The name d, already taken, is refused with a
        // failure dialog.
        input("");
        assertEquals(activity.getString(R.string.mkdir_fail_empty), ShadowToast.getTextOfLatestToast());
        itemMenu(view, "a.txt", 21);
        input("d");
        assertEquals(activity.getString(R.string.fail_to_create_folder), message());
    }

    @Test
    public void compressThenExtract() throws Exception {
        // The proposed archive path is root/a.zip. Once the row appears, the entry a.txt inside it
        // must read back as "a".
        itemMenu(view, "a.txt", 123);
        assertEquals(new File(root, "a.zip").getPath(), input(null));
        waitFor(() -> TestUtil.row(view, "a.zip") != null);
        try (ZipFile zip = new ZipFile(new File(root, "a.zip"))) {
            assertEquals("a", new String(zip.getInputStream(zip.getEntry("a.txt")).readAllBytes()));
        }
        // With a.zip now present, the proposal moves on to a(1).zip rather than overwriting it.
        itemMenu(view, "a.txt", 123);
        assertEquals(new File(root, "a(1).zip").getPath(), TestUtil.input(null));
        waitFor(() -> new File(root, "a(1).zip").exists());

        // A folder named a now blocks the default extraction target, so extracting a.zip proposes
        // a(1) and a.txt ends up at a(1)/a.txt.
        new File(root, "a").mkdir();
        tab.getController().refreshView(false);
        itemMenu(view, "a.zip", 122);
        assertEquals(new File(root, "a(1)").getPath(), input(null));
        waitFor(() -> new File(root, "a(1)/a.txt").exists());
    }

    @Test
    public void extractingAFileThatIsNoArchiveFails() {
        TestUtil.check(view, "a.txt");
        TestUtil.operation(activity, R.string.decompression);
        input(null);
        // String.valueOf keeps the polled condition from failing on a missing message while the
        // failure dialog has not appeared yet.
        waitFor(() -> activity.getString(R.string.fail_to_compression).equals(String.valueOf(shadowOf(TestUtil.dialog()).getMessage())));
    }

    @Test
    public void selectionDetailsCopyPathAndDeleteSelected() throws Exception {
        View menu = activity.findViewById(R.id.operation_menu);
        TestUtil.check(view, "a.txt");
        // Checking one row shows the operation menu. While a selection exists, tapping the folder
        // d toggles it in the selection (2, then 1) instead of opening it.
        assertEquals(View.VISIBLE, menu.getVisibility());
        TestUtil.tapRow(view, "d");
        assertEquals(2, tab.getController().getSelectedFiles().size());
        TestUtil.tapRow(view, "d");
        assertEquals(1, tab.getController().getSelectedFiles().size());
        TestUtil.operation(activity, R.string.operation_details);
        // The details dialog lists the selected file's full path and uses an ImageView as its
        // view. Showing it also ends selection mode, so the menu is hidden.
        assertTrue(message().contains(new File(root, "a.txt").getPath()));
        assertTrue(shadowOf(TestUtil.dialog()).getView() instanceof android.widget.ImageView);
        assertEquals(View.GONE, menu.getVisibility());

        TestUtil.check(view, "a.txt");
        // Copy path puts the selected file's full path on the system clipboard as plain text.
        TestUtil.operation(activity, R.string.operation_copy_path);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new File(root, "a.txt").getPath(), clipboard.getText().toString());

        // The view under R.layout.tt_backup_insert_layout2 selects every row on the first click.
        // The second click clears the selection, which hides the menu again.
        view.findViewById(R.layout.tt_backup_insert_layout2).performClick();
        assertTrue(tab.getController().isAllSelected());
        view.findViewById(R.layout.tt_backup_insert_layout2).performClick();
        assertFalse(tab.getController().hasSelection());
        assertEquals(View.GONE, menu.getVisibility());

        TestUtil.check(view, "a.txt");
        // Deleting a selection also waits for confirm, and the file's removal is awaited.
        view.findViewById(R.layout.tt_browser_download_layout).performClick();
        confirm();
        waitFor(() -> !new File(root, "a.txt").exists());
    }

    @Test
    public void moveToSecretAndTheOutsideRefusal() throws Exception {
        // A saved password is needed first, otherwise moving to secret starts the first-set screen
        // instead.
        PasswordManager.getInstance().savePassword("abcd", null, null);
        TestUtil.check(view, "a.txt");
        TestUtil.operation(activity, R.string.operation_move_secret);
        confirm();
        waitFor(() -> TestUtil.row(view, "a.txt") == null);
        assertFalse(new File(root, "a.txt").exists());
        // After the move, the file is listed by SecretFileManager under a path inside external
        // storage and no longer sits in root.
        String secret = SecretFileManager.getInstance().getSecretFiles().get(0);
        assertTrue(SecretFileManager.getInstance().isSecret(secret));
        assertTrue(secret.startsWith(Environment.getExternalStorageDirectory().getPath()));

        // A file in the app's private files directory, outside external storage, is refused with a
        // toast and stays where it is.
        File outside = TestUtil.write(activity.getFilesDir(), "o.txt", "o");
        tab.setPath(outside.getParent());
        TestUtil.check(view, "o.txt");
        TestUtil.operation(activity, R.string.operation_move_secret);
        confirm();
        assertEquals(activity.getString(R.string.file_permisson_warring), ShadowToast.getTextOfLatestToast());
        assertTrue(outside.exists());
    }

    @Test
    public void pasteBarMovesRefusesAFolderIntoItselfAndCancels() {
        View bar = view.findViewById(R.id.moving_operation_bar);
        View paste = view.findViewById(R.layout.tt_backup_insert_layout1);
        TestUtil.check(view, "a.txt");
        // Move mode shows the paste bar. Here, tapping d opens the folder, so the paste moves
        // a.txt into d and the bar closes.
        TestUtil.operation(activity, R.string.operation_move);
        assertEquals(View.VISIBLE, bar.getVisibility());
        TestUtil.tapRow(view, "d");
        paste.performClick();
        waitFor(() -> new File(root, "d/a.txt").exists());
        assertFalse(new File(root, "a.txt").exists());
        assertEquals(View.GONE, bar.getVisibility());

        // The move above left the tab inside d, so it is set back to root before d is moved.
        tab.setPath(root.getPath());
        TestUtil.check(view, "d");
        TestUtil.operation(activity, R.string.operation_move);
        // Moving d and then opening d would put the folder inside itself, so paste is disabled.
        // Cancelling hides the bar and leaves d as it was.
        TestUtil.tapRow(view, "d");
        assertFalse(paste.isEnabled());
        view.findViewById(R.layout.tt_backup_full_reward).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(new File(root, "d").isDirectory());
    }
}
