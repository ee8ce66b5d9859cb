/*
 * Stand-in for the Dropbox cloud and its sign-in (com.cloud.dropbox), a service this project
 * can't reach: the cloud is a folder on this machine, the system property "cloud.dir", else
 * "cloud" in the app's files folder. Uploads, downloads and deletes work on that folder.
 */
package com.cloud.dropbox;

import android.content.Context;
import android.util.Log;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DropboxManager {
    public interface UploadCallback {
        void onUploadFinished(boolean success);
    }

    private static DropboxManager instance;
    private final File root;

    private DropboxManager(File root) {
        this.root = root;
    }

    public static synchronized DropboxManager getInstance(Context context) {
        File root = new File(System.getProperty("cloud.dir", new File(context.getFilesDir(), "cloud").getPath()));
        if (instance == null || !instance.root.equals(root)) {
            instance = new DropboxManager(root);
        }
        return instance;
    }

    /** The entries of a cloud folder (a path such as "/MrFile") as local files; null for none. */
    public File[] list(String cloudFolder) {
        return new File(root, cloudFolder).listFiles();
    }

    /** Copies the files into the cloud folder on a worker thread, then calls back. */
    public void upload(Context context, final List<FileInfo> files, final String cloudFolder,
                       final UploadCallback callback) {
        new Thread(() -> {
            File folder = new File(root, cloudFolder);
            boolean success = folder.isDirectory() || folder.mkdirs();
            for (FileInfo file : files) {
                success &= copy(new File(file.filePath), new File(folder, file.fileName));
            }
            callback.onUploadFinished(success);
        }).start();
    }

    /** Copies a cloud file (a file that list gave) into a local folder, then calls back. */
    public void download(Context context, final String path, final String localFolder,
                         final UploadCallback callback) {
        new Thread(() -> {
            File file = new File(path);
            callback.onUploadFinished(copy(file, FileUtils.uniqueFile(new File(localFolder), file.getName())));
        }).start();
    }

    public boolean delete(String path) {
        return FileUtils.delete(new File(path));
    }

    private static boolean copy(File src, File dest) {
        try {
            FileUtils.copy(src, dest);
            return true;
        } catch (IOException e) {
            Log.e("DropboxManager", "fail to copy " + src, e);
            return false;
        }
    }
}
