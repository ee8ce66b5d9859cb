/*
 * Base adapter that holds one tap listener and one long-press listener for its rows. Subclasses
 * such as FileListAdapter call them from their row views. Either listener may be null, so callers
 * check before use.
 */
package com.ixvoro.fileexplorer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView adapter of file rows that reports taps and long presses on its rows.
 */
public abstract class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, long id);
    }

    /**
     * Set by the setters below and read by subclasses when a row is bound; setting a new listener
     * replaces the previous one.
     */
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
