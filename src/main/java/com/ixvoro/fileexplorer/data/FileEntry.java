package com.ixvoro.fileexplorer.data;

/**
 * A row of the recent list: a shown name (null for the file's own) and the file.
 */
public class FileEntry {
    public final String name;
    public final FileInfo fileInfo;

    public FileEntry(String name, FileInfo fileInfo) {
        this.name = name;
        this.fileInfo = fileInfo;
    }
}
