/*
 * Robolectric tests of OperationActivity, the folder picker that copy, move and upload open. The
 * picker is built from the intent the file tab or upload button starts. The test class registers
 * itself on the default EventBus, and its onEvent method keeps the last FileEventMessage posted,
 * which the copy and upload tests read back. Setup writes x.txt, y.txt and an empty folder target
 * under the primary folder.
 */
package com.ixvoro.fileexplorer;

import static com.ixvoro.fileexplorer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.fileexplorer.data.FileEventMessage;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OperationActivityTest {
    private FileExplorerTabActivity activity;
    private FileViewActivity tab;
    private File root;
    /**
     * Last message delivered to onEvent. It is only set once a copy or upload finishes.
     */
    private FileEventMessage posted;

    public void onEvent(FileEventMessage message) {
        posted = message;
    }

    @Before
    public void start() throws Exception {
        activity = TestUtil.launch(1);
        tab = (FileViewActivity) activity.getTabActivity(1);
        root = new File(FileExplorerPreferenceActivity.getPrimaryFolder(activity));
        TestUtil.write(root, "x.txt", "x");
        TestUtil.write(root, "y.txt", "y");
        new File(root, "target").mkdir();
        tab.getController().refreshView(false);
        // Registered after setup writes files, and unregistered after each test, so a later test's
        // instance is the one that receives messages.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** The picker as the file tab's operation menu opens it for the checked files. */
    private OperationActivity picker(int operation, String... names) {
        for (String name : names) {
            TestUtil.check(tab.getView(), name);
        }
        TestUtil.operation(activity, operation);
        // Robolectric only records the started intent, so the test builds the picker from it
        // itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
    }

    @Test
    public void copyIntoAPickedFolder() {
        OperationActivity picker = picker(R.string.operation_copy, "x.txt", "y.txt");
        // The picker greets with a toast asking for a target folder and shows the operation name
        // in its header. With two files, the name label reads the first name followed by "..".
        assertEquals(activity.getString(R.string.chose_target_dir), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.operation_copy),
                ((TextView) picker.findViewById(R.layout.tt_app_detail_full_dialog_list_head)).getText().toString());
        assertEquals("x.txt ..", ((TextView) picker.findViewById(R.id.filename)).getText().toString());
        View window = picker.getWindow().getDecorView();
        TestUtil.tapRow(window, "target");
        // The view under R.layout.select_dialog_multichoice_material asks for a name and creates
        // that folder inside the current picker folder, here target/sub.
        picker.findViewById(R.layout.select_dialog_multichoice_material).performClick();
        TestUtil.input("sub");
        assertTrue(new File(root, "target/sub").isDirectory());
        TestUtil.tapRow(window, "sub");
        ViewGroup pathBar = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.path_listview)).getChildAt(0);
        // The path bar's second-to-last child goes from sub back to target, and the up-level
        // button does the same. Both leave the picker in target, where sub is listed.
        pathBar.getChildAt(pathBar.getChildCount() - 2).performClick();
        assertNotNull(TestUtil.row(window, "sub"));
        TestUtil.tapRow(window, "sub");
        picker.findViewById(R.id.path_pane_up_level).performClick();
        assertNotNull(TestUtil.row(window, "sub"));
        // Pasting into target copies both files and finishes the picker. The posted message is of
        // type Copy, and the originals stay in root.
        picker.findViewById(R.layout.tt_backup_insert_layout1).performClick();
        waitFor(picker::isFinishing);
        assertEquals(FileEventMessage.OperationType.Copy, posted.type);
        assertTrue(new File(root, "target/y.txt").exists());
        assertTrue(new File(root, "target/x.txt").exists());
        assertTrue(new File(root, "x.txt").exists());
    }

    @Test
    public void moveIntoAPickedFolder() {
        // Item-menu entry 106 opens the picker with the moving bar visible. Pasting into target
        // moves x.txt, so it leaves root.
        TestUtil.itemMenu(tab.getView(), "x.txt", 106);
        OperationActivity picker = Robolectric.buildActivity(OperationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.moving_operation_bar).getVisibility());
        TestUtil.tapRow(picker.getWindow().getDecorView(), "target");
        picker.findViewById(R.layout.tt_backup_insert_layout1).performClick();
        waitFor(() -> new File(root, "target/x.txt").exists());
        assertFalse(new File(root, "x.txt").exists());
    }

    @Test
    public void foldersBeingCopiedAreNoTargets() {
        OperationActivity picker = picker(R.string.operation_copy, "target");
        View window = picker.getWindow().getDecorView();
        // A folder being copied is hidden from the picker's list, so it cannot be chosen as its
        // own target. Files remain listed.
        assertNull(TestUtil.row(window, "target"));
        assertNotNull(TestUtil.row(window, "x.txt"));
    }

    @Test
    public void uploadPostsTheCheckedFiles() {
        // The upload picker starts from tab 2's cloud_upload button and shows no moving bar.
        activity.switchToTab(2);
        activity.findViewById(R.id.cloud_upload).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        OperationActivity picker = Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.moving_operation_bar).getVisibility());
        View upload = picker.findViewById(R.layout.tt_dislike_comment_layout);
        // Uploading with nothing checked only shows a toast and keeps the picker open.
        upload.performClick();
        assertEquals(activity.getString(R.string.chose_target_file), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // Selecting all rows picks the three entries setup made in root (x.txt, y.txt, target).
        // The upload posts them and finishes the picker.
        picker.findViewById(R.layout.tt_backup_insert_layout2).performClick();
        upload.performClick();
        assertEquals(FileEventMessage.OperationType.Upload, posted.type);
        assertEquals(3, posted.files.size());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backTitleAndCancelClose() {
        // Each of these three views closes the picker. A new picker is built for every view,
        // because one that is finishing cannot be tested again.
        for (int id : new int[] {R.layout.tt_backup_feed_video, R.layout.tt_dialog_listview_item,
                R.layout.tt_app_detail_full_dialog_list_head}) {
            OperationActivity picker = picker(R.string.operation_copy, "x.txt");
            picker.findViewById(id).performClick();
            assertTrue(picker.isFinishing());
        }
    }
}
