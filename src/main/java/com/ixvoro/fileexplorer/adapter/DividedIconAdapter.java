/*
 * Shows IconItem names and icons in cells inflated from a layout resource chosen by the caller.
 * Each cell shows one divider line, on the left or the right depending on whether its position is
 * odd or even.
 */
package com.ixvoro.fileexplorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.fileexplorer.data.IconItem;
import com.zanliwo.weujia.R;

import java.util.ArrayList;

public class DividedIconAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IconItem> items;
    private int layoutResId;

    public DividedIconAdapter(Context context, ArrayList<IconItem> items, int layoutResId) {
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DividedViewHolder viewHolder = null;
        // New cells cache the name and icon views in a holder kept as the tag; recycled cells read
        // them back from it.
        if (convertView == null) {
            viewHolder = new DividedViewHolder();
            convertView = inflater.inflate(layoutResId, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.iconView = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DividedViewHolder) convertView.getTag();
        }
        // The divider views are looked up on every bind, not cached at inflation, so recycled
        // cells always have them set.
        viewHolder.rightLine = convertView.findViewById(R.id.rightline);
        viewHolder.leftLine = convertView.findViewById(R.id.leftline);
      
        // Odd positions show the left line and hide the right; even positions do the reverse.
        // Position 3 gets leftLine visible and rightLine gone, and position 0 gets the opposite.
        if (position % 2 == 1) {
            viewHolder.leftLine.setVisibility(View.VISIBLE);
            viewHolder.rightLine.setVisibility(View.GONE);
        }else{
            viewHolder.leftLine.setVisibility(View.GONE);
            viewHolder.rightLine.setVisibility(View.VISIBLE);
        }
        
        viewHolder.nameView.setText(items.get(position).getName());
        viewHolder.iconView.setImageResource(items.get(position).getIconRes());

        return convertView;
    }

    public class DividedViewHolder {
        TextView nameView;
        ImageView iconView;
        View leftLine;
        View rightLine;
    }

}
