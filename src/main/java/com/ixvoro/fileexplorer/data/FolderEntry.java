package com.ixvoro.fileexplorer.data;

/**
 * A row of the favorites list.
 */
public class FolderEntry extends FileEntry {
    public FolderEntry(String name, FileInfo fileInfo) {
        super(name, fileInfo);
    }
}
