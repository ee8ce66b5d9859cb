package com.ixvoro.fileexplorer.util;

/**
 * Whether the lists show system (dot) files. Off at start.
 */
public class ShowSystemFilesSetting {
    private static final ShowSystemFilesSetting instance = new ShowSystemFilesSetting();
    private boolean showSystemFiles;

    public static ShowSystemFilesSetting getInstance() {
        return instance;
    }

    public boolean isShowSystemFiles() {
        return showSystemFiles;
    }

    public void setShowSystemFiles(boolean show) {
        showSystemFiles = show;
    }
}
