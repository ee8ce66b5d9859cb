/*
 * Robolectric tests of the cloud tab (tab 2), whose files live in the folder cloud/MrFile under
 * the app's files directory. Before each test, the app is launched on tab 1, a.txt is written into
 * the primary folder, and the file view is refreshed. Uploads start either from a checked row plus
 * an operation or from a FileEventMessage posted on EventBus. Their results arrive later, so the
 * tests wait with waitFor before checking the folder, the rows and the toasts. Downloads and
 * deletes are driven from rows in the cloud tab.
 */
package com.ixvoro.fileexplorer;

import static com.ixvoro.fileexplorer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ixvoro.fileexplorer.data.FileEventMessage;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private FileExplorerTabActivity activity;
    private FileCloudActivity cloud;
    private File root;
    private File cloudFolder;

    @Before
    public void start() throws Exception {
        activity = TestUtil.launch(1);
        cloud = (FileCloudActivity) activity.getTabActivity(2);
        // The primary folder is the root the file tab lists, and downloads are expected to land
        // there.
        root = new File(FileExplorerPreferenceActivity.getPrimaryFolder(activity));
        cloudFolder = new File(activity.getFilesDir(), "cloud/MrFile");
        TestUtil.write(root, "a.txt", "a");
        ((FileViewActivity) activity.getTabActivity(1)).getController().refreshView(false);
    }

    @After
    public void clearSetting() {
        // Clearing the property keeps the failing setup of failedUploadSaysSo from reaching later
        // tests in the same JVM.
        System.clearProperty("cloud.dir");
    }

    private void upload(String name) {
        // A row must be checked in the file tab before the upload operation has anything to act
        // on.
        TestUtil.check(activity.getTabActivity(1).getView(), name);
        TestUtil.operation(activity, R.string.operation_upload_cloud);
    }

    @Test
    public void uploadArrivesAndShows() throws Exception {
        upload("a.txt");
        // The upload finishes later, so the test waits for the cloud row before reading the copied
        // content and the success toast.
        waitFor(() -> TestUtil.row(cloud.getView(), "a.txt") != null);
        assertEquals("a", TestUtil.read(new File(cloudFolder, "a.txt")));
        assertEquals(activity.getString(R.string.cloud_dropbox_upload_success), ShadowToast.getTextOfLatestToast());

        ArrayList<FileInfo> picked = new ArrayList<FileInfo>();
        picked.add(FileUtils.getFileInfo(TestUtil.write(root, "b.txt", "b").getPath()));
        // An Upload event posted straight on EventBus, with no row checked, must upload as well.
        EventBus.getDefault().post(new FileEventMessage(picked, FileEventMessage.OperationType.Upload));
        waitFor(() -> TestUtil.row(cloud.getView(), "b.txt") != null);
    }

    @Test
    public void failedUploadSaysSo() throws Exception {
        // cloud.dir is pointed at a regular file instead of a folder, and the upload must then end
        // with the failure toast.
        System.setProperty("cloud.dir", TestUtil.write(root, "not-a-folder", "x").getPath());
        upload("a.txt");
        waitFor(() -> activity.getString(R.string.cloud_dropbox_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pathBarStaysInTheCloud() {
        activity.switchToTab(2);
        ViewGroup pathBar = (ViewGroup) ((ViewGroup) cloud.getView().findViewById(R.id.path_listview)).getChildAt(0);
        // Tapping the first segment of the path bar must keep the tab at CLOUD_FOLDER rather than
        // leaving the cloud.
        pathBar.getChildAt(0).performClick();
        assertEquals(FileCloudActivity.CLOUD_FOLDER, cloud.getController().getCurrentPath());
    }

    @Test
    public void downloadLandsInThePrimaryFolder() throws Exception {
        TestUtil.write(cloudFolder, "c.txt", "cloud");
        activity.switchToTab(2);
        cloud.getController().refreshView(false);
        // This item menu action on the cloud file is expected to copy it, content and all, into
        // the primary folder.
        TestUtil.itemMenu(cloud.getView(), "c.txt", 19);
        waitFor(() -> new File(root, "c.txt").exists());
        assertEquals("cloud", TestUtil.read(new File(root, "c.txt")));
    }

    @Test
    public void deleteRemovesTheCloudFile() throws Exception {
        File file = TestUtil.write(cloudFolder, "c.txt", "cloud");
        activity.switchToTab(2);
        cloud.getController().refreshView(false);
        TestUtil.check(cloud.getView(), "c.txt");
        TestUtil.operation(activity, R.string.operation_delete);
        // The file and its row are checked right after the operation with no wait, so the delete
        // must finish before operation returns.
        assertFalse(file.exists());
        assertTrue(TestUtil.row(cloud.getView(), "c.txt") == null);
    }
}
