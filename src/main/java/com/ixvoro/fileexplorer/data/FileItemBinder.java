/*
 * Fills one file row from a FileInfo and toggles its selection through the check box area. bind
 * writes the name, folder count, date, size and icon, draws the check state and stores the
 * FileInfo as the check box area's tag. ItemClickListener later reads that tag, asks the hub
 * whether the change is allowed and then tells the host. bind must run before a click, or the tag
 * is missing.
 */
package com.ixvoro.fileexplorer.data;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixvoro.fileexplorer.FileViewInteractionHub;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.zanliwo.weujia.R;

/**
 * Fills a file row (the layout behind R.string.appdownloader_notification_install_finished_open)
 * and handles its check box.
 */
public class FileItemBinder {

    public static void bind(Context context, View view, FileInfo fileInfo, IconManager iconManager,
                            FileViewInteractionHub hub) {
        FileUtils.setText(view, R.id.file_name, fileInfo.fileName);
        // A folder with count 3 shows "(3)"; a file shows an empty string here, and a folder shows
        // an empty size two lines below.
        FileUtils.setText(view, R.id.file_count, fileInfo.isDir ? "(" + fileInfo.count + ")" : "");
        FileUtils.setText(view, R.id.modified_time, FileUtils.formatDate(context, fileInfo.modifiedDate));
        FileUtils.setText(view, R.id.file_size, fileInfo.isDir ? "" : FileUtils.formatSize(fileInfo.fileSize));
        ImageView icon = (ImageView) view.findViewById(R.id.file_image);
        ImageView frame = (ImageView) view.findViewById(R.id.file_image_frame);
        // Folders get the fixed folder icon and no frame; for files, IconManager decides whether
        // the frame shows, and it shows it only for thumbnails.
        if (fileInfo.isDir) {
            frame.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.folder);
        } else {
            iconManager.setIcon(fileInfo, icon, frame);
        }
        setChecked(view, fileInfo.selected);
        view.findViewById(R.id.file_checkbox_area).setTag(fileInfo);
    }

    /**
     * Looks up the check image under view, which is the whole row in bind but only the check box
     * area in onClick, so the image must sit inside that area.
     */
    private static void setChecked(View view, boolean checked) {
        ((ImageView) view.findViewById(R.id.file_checkbox)).setImageResource(
                checked ? R.drawable.btn_check_on_holo_light : R.drawable.btn_check_off_holo_light);
    }

    /**
     * The check box area of a row: selects or deselects the row's file (its tag) when the hub
     * lets it, and tells the host, which updates its menus.
     */
    public static class ItemClickListener implements View.OnClickListener {
        private final FileViewInteractionHub hub;

        public ItemClickListener(Context context, FileViewInteractionHub hub) {
            this.hub = hub;
        }

        @Override
        public void onClick(View v) {
            FileInfo fileInfo = (FileInfo) v.getTag();
            // The flag is flipped before the hub is asked, so onCheckItem sees the new state; when
            // it refuses, the flag is flipped back and nothing is redrawn or reported.
            fileInfo.selected = !fileInfo.selected;
            if (!hub.onCheckItem(fileInfo, v)) {
                fileInfo.selected = !fileInfo.selected;
                return;
            }
            setChecked(v, fileInfo.selected);
            if (fileInfo.selected) {
                hub.getHost().onFileSelected(fileInfo);
            } else {
                hub.getHost().onFileDeselected(fileInfo);
            }
        }
    }
}
