/*
 * Shows IconItem names and icons in cells inflated from a layout resource chosen by the caller.
 * getView inflates each cell once and caches its name and icon views in a holder stored as the
 * view's tag, then sets both from the item at that position on every bind.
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

public class IconListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IconItem> items;
    private int layoutResId;

    public IconListAdapter(Context context, ArrayList<IconItem> items, int layoutResId) {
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
        IconViewHolder viewHolder = null;
        // Only a new cell needs inflating and its views looked up; recycled cells reuse the holder
        // from their tag.
        if (convertView == null) {
            viewHolder = new IconViewHolder();
            convertView = inflater.inflate(layoutResId, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.iconView = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IconViewHolder) convertView.getTag();
        }
        // The name and icon are set on every bind, so a recycled cell shows only the item at its
        // current position.
        viewHolder.nameView.setText(items.get(position).getName());
        viewHolder.iconView.setImageResource(items.get(position).getIconRes());

        return convertView;
    }

    public class IconViewHolder {
        TextView nameView;
        ImageView iconView;
    }

}
