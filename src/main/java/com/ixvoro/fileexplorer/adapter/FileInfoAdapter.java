/*
 * Binds FileEntry items held by ArrayAdapter to rows showing a name, a modification date, a size
 * and a type icon. The label prefers the entry's own name and falls back to the file name in its
 * FileInfo. Directories hide the size and the frame image and use a fixed folder drawable. Files
 * get an icon from IconManager's static lookup, keyed by the extension of the entry name.
 */
package com.ixvoro.fileexplorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvoro.fileexplorer.data.FileEntry;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.dy.csjdy.R;

import java.util.List;

public class FileInfoAdapter extends ArrayAdapter<FileEntry> {
    private Context context;
    private LayoutInflater inflater;
    private IconManager iconLoader;

    public FileInfoAdapter(Context context, int textViewResourceId, List<FileEntry> objects,
                           IconManager iconLoader) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.iconLoader = iconLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView is inflated; a recycled row is rebound in place by the steps
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.string.appdownloader_button_queue_for_wifi, parent, false);
        }
        final FileEntry info = getItem(position);
        FileInfo fileInfo = info.fileInfo;
        FileUtils.setText(convertView, com.zanliwo.weujia.R.id.file_name,
                info.name != null ? info.name : fileInfo.fileName);
        // A modifiedDate of zero or less hides the time view instead of showing a formatted date.
        if (fileInfo.modifiedDate > 0) {
            FileUtils.setText(convertView, com.zanliwo.weujia.R.id.modified_time,
                    FileUtils.formatDate(context, fileInfo.modifiedDate));
            convertView.findViewById(com.zanliwo.weujia.R.id.modified_time).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(com.zanliwo.weujia.R.id.modified_time).setVisibility(View.GONE);
        }
        convertView.findViewById(com.zanliwo.weujia.R.id.modified_time).setVisibility(
                fileInfo.modifiedDate > 0 ? View.VISIBLE : View.GONE);
        // Directories show no size; files show fileSize formatted as a size string.
        if (fileInfo.isDir) {
            convertView.findViewById(com.zanliwo.weujia.R.id.file_size)
                    .setVisibility(View.GONE);
        } else {
            convertView.findViewById(com.zanliwo.weujia.R.id.file_size)
                    .setVisibility(View.VISIBLE);
            FileUtils.setText(convertView, com.zanliwo.weujia.R.id.file_size,
                    FileUtils.formatSize(fileInfo.fileSize));
        }
        ImageView iv = (ImageView) convertView.findViewById(com.zanliwo.weujia.R.id.file_image);
        ImageView checkedImage = (ImageView) convertView
                .findViewById(com.zanliwo.weujia.R.id.file_image_frame);
        // The image view is tagged with the row position it was last bound to.
        iv.setTag(position);
        if (fileInfo.isDir) {
            checkedImage.setVisibility(View.GONE);
            iv.setImageResource(com.zanliwo.weujia.R.drawable.folder);
        } else {
            // The extension is taken from info.name, not from the fallback file name used for the
            // label, so the icon follows the entry's own name.
            iv.setImageResource(IconManager.getFileIcon(FileUtils.getExtension(info.name)));
        }

        return convertView;
    }

}
