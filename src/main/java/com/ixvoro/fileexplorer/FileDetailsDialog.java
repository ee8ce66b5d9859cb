package com.ixvoro.fileexplorer;

import android.app.AlertDialog;
import android.content.Context;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.zanliwo.weujia.R;

/**
 * The details of a file: name, path, size, date and rights.
 */
public class FileDetailsDialog {
    private final Context context;
    private final FileInfo fileInfo;

    public FileDetailsDialog(Context context, FileInfo fileInfo, IconManager iconManager) {
        this.context = context;
        this.fileInfo = fileInfo;
    }

    public void show() {
        String yes = context.getString(R.string.yes);
        String no = context.getString(R.string.no);
        new AlertDialog.Builder(context)
                .setTitle(fileInfo.fileName)
                .setIcon(fileInfo.isDir ? R.drawable.folder : IconManager.getFileIcon(FileUtils.getExtension(fileInfo.fileName)))
                .setMessage(context.getString(R.string.details_message, fileInfo.fileName, fileInfo.filePath,
                        FileUtils.formatSize(fileInfo.fileSize), FileUtils.formatDate(context, fileInfo.modifiedDate),
                        fileInfo.canRead ? yes : no, fileInfo.canWrite ? yes : no))
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
