/*
 * Shows the host's FileInfo list as rows. onCreateViewHolder inflates the given layout, and
 * onBindViewHolder wires FileAdapter's tap and long-press listeners, fills the row through
 * FileItemBinder and sets the check box from the hub's mode. The list belongs to the host and is
 * not copied here, so getItemCount reads its current size on each call.
 */
package com.ixvoro.fileexplorer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.fileexplorer.FileViewInteractionHub;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.FileItemBinder;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.zanliwo.weujia.R;

import java.util.ArrayList;

/**
 * File rows over a list that the host fills. Rows have check boxes, except in the copy and move
 * picker (BrowseMode.Opera) unless it picks files to upload.
 */
public class FileListAdapter extends FileAdapter {
    private final Context context;
    private final int layoutResId;
    private final ArrayList<FileInfo> files;
    private final FileViewInteractionHub hub;
    private final IconManager iconManager;
    /**
     * Read only at bind time, so a change shows only on rows bound afterwards.
     */
    private boolean uploadMode;

    public FileListAdapter(Context context, int layoutResId, ArrayList<FileInfo> files,
                           FileViewInteractionHub hub, IconManager iconManager) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.files = files;
        this.hub = hub;
        this.iconManager = iconManager;
    }

    public void setUploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is a bare anonymous subclass because each bind looks its views up by id
        // instead of caching them.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final View fileItem = holder.itemView.findViewById(R.id.file_item);
        // The listener keeps the position of this bind and passes it as both position and id, so
        // the row at position 4 reports id 4.
        fileItem.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(fileItem, position, position);
            }
        });
        fileItem.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(fileItem, position, position);
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        });
        FileItemBinder.bind(context, fileItem, files.get(position), iconManager, hub);
        View checkbox = holder.itemView.findViewById(R.id.file_checkbox_area);
        // Visible in upload mode or in any hub mode other than Opera; the click listener below is
        // set even when the area is hidden.
        checkbox.setVisibility(uploadMode || hub.getMode() != FileViewInteractionHub.BrowseMode.Opera
                ? View.VISIBLE : View.GONE);
        checkbox.setOnClickListener(new FileItemBinder.ItemClickListener(context, hub));
        // Hides the divider under the last row: with 5 files, position 4 gets INVISIBLE, which
        // keeps its space, unlike GONE.
        holder.itemView.findViewById(R.id.line).setVisibility(
                position == files.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
