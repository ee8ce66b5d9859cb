package com.ixvoro.fileexplorer.data;

/**
 * A menu entry: its action id, its title (a string resource) and its icon (a drawable resource).
 */
public class IconItem {
    private final int id;
    private final int title;
    private final int icon;

    public IconItem(int id, int title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return title;
    }

    public int getIconRes() {
        return icon;
    }
}
