package com.ixvoro.fileexplorer.data;

import com.ixvoro.fileexplorer.manager.FileCategoryHelper.FileCategoryType;

/**
 * One cell of the category grid. The count is a number of entries or of bytes, by type.
 */
public class CategoryItem {
    private final FileCategoryType type;
    private final String name;
    private final int iconRes;
    private final long count;
    private final boolean update;

    public CategoryItem(FileCategoryType type, String name, int iconRes, long count, boolean update) {
        this.type = type;
        this.name = name;
        this.iconRes = iconRes;
        this.count = count;
        this.update = update;
    }

    public FileCategoryType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public long getCount() {
        return count;
    }

    public boolean hasUpdate() {
        return update;
    }
}
