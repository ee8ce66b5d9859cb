/*
 * Runs the hub's file operations. Copy and move take two steps: prepareCopy or prepareMove fills a
 * clipboard and sets one flag, then paste or moveTo snapshots and clears it and works on a new
 * thread. Background work calls OperationListener.onFileChanged for each touched folder and then
 * onOperationFinished, both on that worker thread, so the listener must switch to the UI thread
 * itself. A static recent list, shared by all instances, records opened files.
 */
package com.ixvoro.fileexplorer.manager;

import android.content.Context;
import android.util.Log;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.p7zip.ZipProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the file operations of a FileViewInteractionHub. The long ones run off the UI thread and
 * end with OperationListener.onOperationFinished.
 */
public class FileOperationManager {
    public interface OperationListener {
        void onFileChanged(String filePath);

        void onOperationFinished();

        void setItemSelected(int position, boolean selected);
    }

    public interface DeleteCallback {
        void onDeleteFinished(boolean result);
    }

    private static final String TAG = "FileOperationManager";
    /** Files opened through the app, newest first. */
    private static final ArrayList<FileInfo> recentFiles = new ArrayList<FileInfo>();

    private final OperationListener listener;
    /** The files of a pending copy or move. */
    private final ArrayList<FileInfo> clipboard = new ArrayList<FileInfo>();
    /**
     * At most one flag is true, since each prepare call clears both first; a flag stays false when
     * the list given was null or empty.
     */
    private boolean copying;
    private boolean moving;

    public FileOperationManager(OperationListener listener) {
        this.listener = listener;
    }

    public void prepareCopy(ArrayList<FileInfo> files) {
        setClipboard(files);
        copying = !clipboard.isEmpty();
    }

    public void prepareMove(ArrayList<FileInfo> files) {
        setClipboard(files);
        moving = !clipboard.isEmpty();
    }

    private void setClipboard(ArrayList<FileInfo> files) {
        clear();
        if (files != null) {
            clipboard.addAll(files);
        }
    }

    public boolean isCopying() {
        return copying;
    }

    public boolean isMoving() {
        return moving;
    }

    public boolean isInClipboard(String path) {
        for (FileInfo file : clipboard) {
            if (file.filePath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** False when path is one of the folders to paste or lies inside one. */
    public boolean canPaste(String path) {
        for (FileInfo file : clipboard) {
            // The separator keeps siblings apart: with folder /s/a in the clipboard, /s/a/b is
            // refused but /s/ab is allowed.
            if (file.isDir && (path.equals(file.filePath) || path.startsWith(file.filePath + File.separator))) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        clipboard.clear();
        copying = false;
        moving = false;
    }

    /** Copies the pending files into path; a taken name gets a number, as in a(1).txt. */
    public void paste(Context context, final String path) {
        // Snapshots and clears first, so the flags drop at once and a later prepare call cannot
        // change the files being copied.
        final ArrayList<FileInfo> files = new ArrayList<FileInfo>(clipboard);
        clear();
        runInBackground(() -> {
            for (FileInfo file : files) {
                try {
                    // A failed file is logged and skipped while the rest still go; the target
                    // folder is reported once at the end.
                    FileUtils.copy(new File(file.filePath), FileUtils.uniqueFile(new File(path), file.fileName));
                } catch (IOException e) {
                    Log.e(TAG, "fail to copy " + file.filePath, e);
                }
            }
            listener.onFileChanged(path);
        });
    }

    /** Moves the pending files into path; a null path drops the move. */
    public void moveTo(final String path, Context context) {
        final ArrayList<FileInfo> files = new ArrayList<FileInfo>(clipboard);
        clear();
        if (path == null) {
            return;
        }
        runInBackground(() -> {
            for (FileInfo file : files) {
                File src = new File(file.filePath);
                File dest = FileUtils.uniqueFile(new File(path), file.fileName);
                // Tries a rename first; when that fails, as it does across storage volumes, it
                // copies and deletes. The source folder is reported after each file.
                if (!src.renameTo(dest)) {
                    try {
                        FileUtils.copy(src, dest);
                        FileUtils.delete(src);
                    } catch (IOException e) {
                        Log.e(TAG, "fail to move " + file.filePath, e);
                    }
                }
                listener.onFileChanged(src.getParent());
            }
            listener.onFileChanged(path);
        });
    }

    public boolean createFolder(String path, String name) {
        File folder = new File(path, name);
        // False when the name already exists or mkdir fails; mkdir creates no missing parent
        // folders.
        return !folder.exists() && folder.mkdir();
    }

    /** Renames in place; the FileInfo takes the new path. False when the name is taken. */
    public boolean rename(FileInfo fileInfo, String newName) {
        File file = new File(fileInfo.filePath);
        File dest = new File(file.getParentFile(), newName);
        // The new name is resolved in the same folder, so renaming a.txt in /s to b.txt targets
        // /s/b.txt; an existing target stops before any change.
        if (dest.exists() || !file.renameTo(dest)) {
            return false;
        }
        fileInfo.filePath = dest.getPath();
        return true;
    }

    /** Deletes the files, folders with their content; the callback gets false when any stays. */
    public void delete(Context context, final ArrayList<FileInfo> files, final DeleteCallback callback) {
        runInBackground(() -> {
            boolean result = true;
            for (FileInfo file : files) {
                // &= keeps the loop going after a failure, so one file that stays makes the result
                // false while the other files are still tried.
                result &= FileUtils.delete(new File(file.filePath));
                listener.onFileChanged(new File(file.filePath).getParent());
            }
            // The callback runs on the worker thread, before onOperationFinished.
            callback.onDeleteFinished(result);
        });
    }

    /**
     * Compress and extract do not go through runInBackground, so they report completion only
     * through ZipProcess's callback, not through onOperationFinished.
     */
    public void compress(ArrayList<String> paths, String zipPath, ZipProcess.Callback callback) {
        ZipProcess.compress(paths, zipPath, callback);
    }

    public void extract(String zipPath, String folder, ZipProcess.Callback callback) {
        ZipProcess.extract(zipPath, folder, callback);
    }

    /** Moves each file into the secret store, or a secret file back to where it came from. */
    public void moveToSecret(Context context, final ArrayList<FileInfo> files) {
        final SecretFileManager secrets = SecretFileManager.getInstance();
        runInBackground(() -> {
            for (FileInfo file : files) {
                // The direction is chosen per file, so a mixed list hides some files and restores
                // others; failures are only logged.
                boolean moved = secrets.isSecret(file.filePath) ? secrets.restore(file.filePath)
                        : secrets.hide(file.filePath);
                if (!moved) {
                    Log.e(TAG, "fail to move to secret: " + file.filePath);
                }
            }
        });
    }

    public void onFileOpened(FileInfo fileInfo) {
        synchronized (recentFiles) {
            // Walks backward so that a removal does not skip the next element; with [b, a],
            // opening a gives [a, b].
            for (int i = recentFiles.size() - 1; i >= 0; i--) {
                if (recentFiles.get(i).filePath.equals(fileInfo.filePath)) {
                    recentFiles.remove(i);
                }
            }
            recentFiles.add(0, fileInfo);
        }
    }

    public static List<FileInfo> getRecentFiles() {
        synchronized (recentFiles) {
            // Returns a copy made under the lock, so callers can iterate over it while other
            // threads open files.
            return new ArrayList<FileInfo>(recentFiles);
        }
    }

    private void runInBackground(final Runnable work) {
        // Each call starts a new thread; onOperationFinished follows the work on that same thread
        // even when nothing changed.
        new Thread(() -> {
            work.run();
            listener.onOperationFinished();
        }).start();
    }
}
