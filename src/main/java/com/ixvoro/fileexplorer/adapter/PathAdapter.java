/*
 * Binds each PathItem to a single text cell, and getItem hands back the PathItem itself. New cells
 * get an empty holder as their tag, and getView then looks up the text view on every bind. An
 * empty name is shown as a padded slash.
 */
package com.ixvoro.fileexplorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoro.fileexplorer.data.PathItem;
import com.dy.csjdy.R;

import java.util.ArrayList;

/**
 * Adapter that shows one text cell per PathItem name.
 */
public class PathAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PathItem> paths;
    private int selectedIndex = -1;

    public PathAdapter(Context context, ArrayList<PathItem> paths) {
        this.paths = paths;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Index lookup with no bounds check, so an out-of-range index throws as ArrayList.get does.
     */
    public PathItem getPathItem(int index) {
        return paths.get(index);
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return getPathItem(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final PathViewHolder viewHolder;
        // A new cell gets an empty holder as its tag; a recycled cell reuses the holder from its
        // tag.
        if (convertView == null) {
            viewHolder = new PathViewHolder();
            convertView = inflater.inflate(R.string.appdownloader_notification_waiting_download_complete_handler, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PathViewHolder) convertView.getTag();
        }
        // The text view is looked up on every bind, which also fills it for a freshly created
        // holder.
        viewHolder.pathView = (TextView) convertView.findViewById(com.zanliwo.weujia.R.id.path_name);
        String name = paths.get(position).getName();
        // A name equal to the empty string is shown as a slash padded with spaces.
        if ("".equals(name)) {
            name = "  /  ";
        }
        viewHolder.pathView.setText(name);
        return convertView;
    }

    public class PathViewHolder {
        TextView pathView;
    }

}
