/*
 * Binds FolderEntry items to list rows with a name, a modification date, a size and an icon. The
 * label prefers the entry's own name and falls back to the FileInfo file name. The file count view
 * is always hidden, and the last row hides its divider line. Directories get a fixed folder
 * drawable and a hidden frame image, while files go to the IconManager given to the constructor.
 */
package com.ixvoro.fileexplorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.FolderEntry;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.dy.csjdy.R;

import java.util.List;

public class FolderAdapter extends ArrayAdapter<FolderEntry> {
    public FolderAdapter(Context context, int textViewResourceId, List<FolderEntry> objects,
                         IconManager iconLoader) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.iconLoader = iconLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.string.appdownloader_notification_install_finished_open, parent, false);
        }
        final FolderEntry entry = getItem(position);
        FileInfo fileInfo = entry.fileInfo;
        View line = convertView.findViewById(com.zanliwo.weujia.R.id.line);
        // The divider is hidden only under the last row; getCount comes from the ArrayAdapter's
        // list, so appending items moves the hidden divider down.
        if ( position == getCount() - 1) {
            line.setVisibility(View.INVISIBLE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
        FileUtils.setText(convertView, com.zanliwo.weujia.R.id.file_name,
                entry.name != null ? entry.name : fileInfo.fileName);
        // A date of zero or less hides the time view instead of formatting it.
        if (fileInfo.modifiedDate > 0) {
            FileUtils.setText(convertView, com.zanliwo.weujia.R.id.modified_time,
                    FileUtils.formatDate(context, fileInfo.modifiedDate));
            convertView.findViewById(com.zanliwo.weujia.R.id.modified_time).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(com.zanliwo.weujia.R.id.modified_time).setVisibility(View.GONE);
        }
        convertView.findViewById(com.zanliwo.weujia.R.id.modified_time).setVisibility(
                fileInfo.modifiedDate > 0 ? View.VISIBLE : View.GONE);
        // Folders show no size; files show their byte count formatted as a size string.
        if (fileInfo.isDir) {
            convertView.findViewById(com.zanliwo.weujia.R.id.file_size)
                    .setVisibility(View.GONE);
        } else {
            convertView.findViewById(com.zanliwo.weujia.R.id.file_size)
                    .setVisibility(View.VISIBLE);
            FileUtils.setText(convertView, com.zanliwo.weujia.R.id.file_size,
                    FileUtils.formatSize(fileInfo.fileSize));
        }
        // This list never shows a file count, whatever kind the entry is.
        convertView.findViewById(com.zanliwo.weujia.R.id.file_count)
                .setVisibility(View.GONE);
        ImageView iv = (ImageView) convertView.findViewById(com.zanliwo.weujia.R.id.file_image);
        ImageView checkedImage = (ImageView) convertView
                .findViewById(com.zanliwo.weujia.R.id.file_image_frame);
        // The icon view is tagged with the position of the row it currently shows.
        iv.setTag(position);
        if (fileInfo.isDir) {
            checkedImage.setVisibility(View.GONE);
            iv.setImageResource(com.zanliwo.weujia.R.drawable.folder_fav);
        } else {
            // For files, IconManager sets both the icon and the frame image.
            iconLoader.setIcon(fileInfo, iv, checkedImage);
        }

        return convertView;
    }

    private Context context;
    private LayoutInflater inflater;
    private IconManager iconLoader;
}
