/*
 * Backs a RecyclerView with files read from a cursor whose column 1 holds file paths, each turned
 * into a FileInfo. fillFileInfos walks the cursor once and stores every row that yields a FileInfo
 * in fileInfos under consecutive indexes, and item counts and binding read only that map.
 * setCursor clears the map, takes a new cursor and category, refills and redraws. viewMode picks
 * both the holder type created and the cast used in onBindViewHolder, so holders built under one
 * mode must be bound under the same mode.
 */
package com.ixvoro.fileexplorer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.fileexplorer.FileViewInteractionHub;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.FileItemBinder;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.dy.csjdy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

public class FileListCursorAdapter extends FileAdapter {

    // 1 shows pictures in a grid, any other value shows the file list
    private int viewMode = 0;
    /**
     * Unlike the fields below, the inflater is fixed once and never replaced.
     */
    private final LayoutInflater inflater;
    private Context context;
    private FileViewInteractionHub actionListener;
    private IconManager iconLoader;
    private Cursor cursor;
    private FileCategoryHelper.FileCategoryType category;

    /**
     * Maps item position to FileInfo; keys run from 0 to n-1, where n is the number of cursor rows
     * that yielded a FileInfo.
     */
    private HashMap<Integer, FileInfo> fileInfos = new HashMap<>();

    public FileListCursorAdapter(Context context, Cursor cursor, FileViewInteractionHub actionListener,
                                 IconManager iconLoader) {
        inflater = LayoutInflater.from(context);
        this.actionListener = actionListener;
        this.iconLoader = iconLoader;
        this.context = context;
        this.cursor = cursor;
        // The fill runs before any category is set, so FileInfos built here carry a null category
        // until setCursor supplies one.
        fillFileInfos();

        // The fill loop leaves the cursor past its last row; this moves it back to the first row.
        if (this.cursor != null) {
            this.cursor.moveToFirst();
        }
    }

    private FileInfo fileInfoFromCursor(Cursor cursor) {
        // Returns null for a missing or empty cursor; otherwise reads the path at the cursor's
        // current row.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        // column 1 holds the file path
        return FileUtils.getFileInfo(cursor.getString(1));
    }

    // Stores the readable rows of the cursor under consecutive indexes
    private void fillFileInfos() {
        // A null cursor or one with no rows leaves the map unchanged.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        int count = 0;
        do {
            Integer position = cursor.getPosition();
            if (fileInfos.containsKey(position)) {
                // In a do-while, continue still evaluates moveToNext, so the loop moves past the
                // skipped row.
                continue;
            }
            FileInfo fileInfo = fileInfoFromCursor(cursor);
            if (fileInfo != null) {
                fileInfo.category = category;
                // count grows only when a row yields a FileInfo. If rows 0, 1 and 2 are read and
                // row 1 gives null, rows 0 and 2 are stored under keys 0 and 1.
                fileInfos.put(count++, fileInfo);
            }

        } while (cursor.moveToNext());
    }

    /**
     * Mode 1 builds a picture holder and any other value a plain file holder; onBindViewHolder
     * repeats the same test before casting.
     */
    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        if (viewMode == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.string.tt_label_ok, parent, false);
            return new FilePicViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.string.appdownloader_notification_install_finished_open, parent, false);
            return new FileViewHolder(view);
        }
    }

    /**
     * HashMap.values() is backed by the map, so a later setCursor empties the returned collection
     * too.
     */
    public Collection<FileInfo> getFileInfos() {
        return fileInfos.values();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }


    public void setCursor(Cursor cursor, FileCategoryHelper.FileCategoryType category) {
        fileInfos.clear();
        this.cursor = cursor;
        this.category = category;
        fillFileInfos();
        notifyDataSetChanged();
    }

    public int getFileCount() {
        // Zero when no cursor is set; otherwise the number of stored FileInfos, not the cursor's
        // row count.
        return cursor == null ? 0 : fileInfos.size();
    }

    public FileInfo getFileInfo(int position) {
        // Gives null for positions that are not keys in the map.
        return fileInfos.containsKey(position) ? fileInfos.get(position) : null;
    }

    public int getViewMode() {
        return viewMode;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : fileInfos.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // Without a cursor nothing is bound; getItemCount also returns 0 in that case.
        if (cursor == null) {
            return;
        } else {
            final FileInfo fileInfo = getFileInfo(i);
            if (viewMode == 1) {
                final FilePicViewHolder picViewHolder = (FilePicViewHolder) viewHolder;
                picViewHolder.nameView.setText(fileInfo.fileName);
                // The date is formatted but the size is appended as the raw byte number.
                picViewHolder.infoView.setText(FileUtils.formatDate(context, fileInfo.modifiedDate) + "  " + fileInfo.fileSize);
                Uri uri = Uri.fromFile(new File(fileInfo.filePath));
                // ImageLoader loads the picture from its file URI at a 300 by 300 target size for
                // the thumbnail.
                ImageSize imageSize = new ImageSize(300, 300);
                ImageLoader.getInstance().displayImage(uri
                        .toString(), picViewHolder.picImage, imageSize);

                // Listeners are attached only if they were set before this bind, and each click
                // reports the position i captured at bind time.
                if (itemClickListener != null) {
                    picViewHolder.picImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(picViewHolder.fileItem, i, 0);
                        }
                    });
                }
            }else {
                FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
                if (itemClickListener != null) {
                    fileViewHolder.fileItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(fileViewHolder.fileItem, i, 0);
                        }
                    });
                }

                if (itemLongClickListener != null) {
                    fileViewHolder.fileItem.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning true marks the long press as handled, so the view does not
                            // also report a click.
                            itemLongClickListener.onItemLongClick(v, i, 0);
                            return true;
                        }
                    });
                }
                // FileItemBinder fills the row's contents from the FileInfo, using the icon
                // manager and the interaction hub.
                FileItemBinder.bind(context, fileViewHolder.fileItem, fileInfo,
                        iconLoader, actionListener);
                final View checkbox = fileViewHolder.checkboxArea;
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setOnClickListener(new FileItemBinder.ItemClickListener(context, actionListener));
                // The last item hides its divider and every other item shows it; both branches
                // run, so a recycled row never keeps the wrong state.
                if (i == getItemCount() - 1) {
                    fileViewHolder.divider.setVisibility(View.INVISIBLE);
                } else {
                    fileViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFileViewHolder(viewGroup, i);
    }

    /**
     * Caches the row, its checkbox area and its divider, which onBindViewHolder sets on every
     * list-mode bind.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public View fileItem;
        public View checkboxArea;
        public View divider;

        public FileViewHolder(View itemView) {
            super(itemView);
            checkboxArea = itemView.findViewById(com.zanliwo.weujia.R.id.file_checkbox_area);
            fileItem = itemView.findViewById(com.zanliwo.weujia.R.id.file_item);
            divider = itemView.findViewById(com.zanliwo.weujia.R.id.line);
        }
    }

    /**
     * Extends FileViewHolder so createFileViewHolder can return either type; the inherited lookups
     * also run against the picture layout.
     */
    public class FilePicViewHolder extends FileViewHolder {
        public ImageView picImage;
        public TextView nameView;
        public TextView infoView;

        public FilePicViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(com.zanliwo.weujia.R.id.pic_image);
            nameView = (TextView) itemView.findViewById(com.zanliwo.weujia.R.id.name);
            infoView = (TextView) itemView.findViewById(android.support.v4.R.id.info);
        }
    }
}
