package com.ixvoro.fileexplorer.data;

/**
 * One folder of the path bar: its name and its path.
 */
public class PathItem {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
