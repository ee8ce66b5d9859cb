/*
 * Builds an alert dialog for one FileInfo, with its icon as the view and a message filled from
 * R.string.details_message: name, path, formatted size, formatted date, and read and write rights
 * as localized yes or no. Each call to show builds a new dialog.
 */
package com.ixvoro.fileexplorer;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ImageView;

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
    private final IconManager iconManager;

    public FileDetailsDialog(Context context, FileInfo fileInfo, IconManager iconManager) {
        this.context = context;
        this.fileInfo = fileInfo;
        this.iconManager = iconManager;
    }

    public void show() {
        String yes = context.getString(R.string.yes);
        String no = context.getString(R.string.no);
        ImageView icon = new ImageView(context);
        // Folders always get the fixed folder drawable; files get theirs from IconManager.
        if (fileInfo.isDir) {
            icon.setImageResource(R.drawable.folder);
        } else {
            iconManager.setIcon(fileInfo, icon, null);
        }
        new AlertDialog.Builder(context)
                .setTitle(fileInfo.fileName)
                .setView(icon)
                .setMessage(context.getString(R.string.details_message, fileInfo.fileName, fileInfo.filePath,
                        FileUtils.formatSize(fileInfo.fileSize), FileUtils.formatDate(context, fileInfo.modifiedDate),
                        fileInfo.canRead ? yes : no, fileInfo.canWrite ? yes : no))
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
