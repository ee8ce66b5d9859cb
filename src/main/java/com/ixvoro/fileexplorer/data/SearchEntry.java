package com.ixvoro.fileexplorer.data;

/**
 * A row of the search results.
 */
public class SearchEntry extends FileEntry {
    public SearchEntry(String name, FileInfo fileInfo) {
        super(name, fileInfo);
    }
}
