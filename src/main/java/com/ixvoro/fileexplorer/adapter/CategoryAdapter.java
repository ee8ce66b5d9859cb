/*
 * Feeds a grid of file categories from the list passed to the constructor, binding each cell's
 * icon, name and count in getView. One selected position, set through setSelectedPosition,
 * switches that cell to an overlay on a red frame, while other cells show their normal contents
 * and an update badge when the category has one. The constructor seeds animatedNames with every
 * name present at construction, so the load animation plays only for categories whose names are
 * not yet in that list when getView first binds them. Lookups by index or type, getCount and
 * getView all read the caller's list, so changes to it are seen on the next bind.
 */
package com.ixvoro.fileexplorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.fileexplorer.data.CategoryItem;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper.FileCategoryType;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.ixvoro.fileexplorer.view.SpanVariableGridView;
import com.zanliwo.weujia.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter implements SpanVariableGridView.OnItemClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CategoryItem> categories;
    private GridView gridView;
    /**
     * Names whose cells have already animated; a name is added the first time its cell animates,
     * so each name animates at most once for the life of the adapter.
     */
    private ArrayList<String> animatedNames;

    /**
     * -1 means no cell is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;
    private int pendingIndex = -1;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories, GridView gridView) {
        this.categories = categories;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.gridView = gridView;
        animatedNames = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            animatedNames.add(categories.get(i).getName());
        }
    }

    /**
     * Loads the grid animation resource on every call and starts it on the whole cell view.
     */
    private synchronized void playAnimation(final View view) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.grid_anim);
        view.startAnimation(rotateAnimation);
    }

    public CategoryItem getCategory(int index) {
        return categories.get(index);
    }

    /**
     * Linear scan that returns the first category whose type equals the argument, or null when
     * none matches or the list is empty.
     */
    public CategoryItem findCategory(FileCategoryType type) {
        CategoryItem c = null;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getType().equals(type)) {
                c = categories.get(i);
                break;
            }
        }
        return c;
    }

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }

    @Override
    public void onItemClick(View view, int itemPos, int page, int pageItemPos) {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public FileCategoryType getCategoryType(int index) {
        return categories.get(index).getType();
    }

    /**
     * Redraws the grid so both the old and the new selected cell change look; passing -1 clears
     * the selection.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    public int getCount() {
        return categories.size();
    }

    public Object getItem(int position) {
        return getCategory(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryViewHolder viewHolder;
        // A new cell is inflated once and its child views are cached in a holder stored as the
        // view's tag, so recycled cells skip the lookups.
        if (convertView == null) {
            viewHolder = new CategoryViewHolder();
            convertView = inflater.inflate(com.dy.csjdy.R.string.abc_toolbar_collapse_description, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(com.dy.csjdy.R.layout.tt_video_ad_cover_layout);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.category_name);
            viewHolder.countView = (TextView) convertView.findViewById(com.dy.csjdy.R.layout.tt_install_dialog_layout);
            viewHolder.badgeView = (ImageView) convertView.findViewById(R.id.category_update);
            viewHolder.overlayView = convertView.findViewById(com.dy.csjdy.R.layout.tt_native_video_ad_view);
            viewHolder.frameView = convertView.findViewById(com.dy.csjdy.R.layout.tt_video_draw_btn_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        final CategoryItem category = categories.get(position);
        viewHolder.iconView.setImageResource(category.getIconRes());
        viewHolder.nameView.setText(category.getName());

        // Fires only for names missing from animatedNames, which excludes every name present when
        // the adapter was built.
        if (!animatedNames.contains(category.getName())) {
            playAnimation(convertView);
            animatedNames.add(category.getName());
        }
        // Favorite, app list and recent categories show their count as a plain number; every other
        // type treats the count as a byte total and formats it as a size.
        if (category.getType().equals(FileCategoryType.Favorite)
                || category.getType().equals(FileCategoryType.AppList)
                || category.getType().equals(FileCategoryType.Recent)) {
            viewHolder.countView.setText("" + category.getCount());
        } else {
            viewHolder.countView.setText("" + FileUtils.formatSize(category.getCount()));
        }
        // Both branches set the icon, name, count, badge, overlay and frame, so a recycled cell
        // keeps nothing from the position it showed before.
        if (position == selectedPosition) {
            viewHolder.iconView.setVisibility(View.INVISIBLE);
            viewHolder.nameView.setVisibility(View.INVISIBLE);
            viewHolder.countView.setVisibility(View.INVISIBLE);
            viewHolder.badgeView.setVisibility(View.INVISIBLE);
            viewHolder.overlayView.setVisibility(View.VISIBLE);
            viewHolder.frameView.setBackgroundResource(R.color.red);
        } else {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.countView.setVisibility(View.VISIBLE);
            if (category.hasUpdate()) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badgeView.setVisibility(View.INVISIBLE);
            }
            viewHolder.overlayView.setVisibility(View.INVISIBLE);
            viewHolder.frameView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    public class CategoryViewHolder {
        ImageView iconView;
        ImageView badgeView;
        TextView nameView;
        TextView countView;
        View overlayView;
        View frameView;
    }

}
