/*
 * Sorts a list of FileInfo in place by the key held in sortType, which starts at name and can be
 * changed with setSortType before sort is called. The comparator first puts folders before files,
 * then compares by size, date or extension, and breaks every tie with a case-insensitive name
 * comparison.
 */
package com.ixvoro.fileexplorer.sort;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.util.FileUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The sort order of a file list. Folders always come before files.
 */
public class FileFilterType {
    public enum SortType {
        name, size, date, type
    }

    /**
     * The switch below has no name case, so name order comes only from the tie-breaker at the end.
     */
    private SortType sortType = SortType.name;

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    /** Sorts by name (A to Z), size (small to large), date (newest first) or type (extension). */
    public void sort(List<FileInfo> files) {
        Collections.sort(files, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                // For example, a folder against a file returns -1, so the folder goes first
                // whatever the key.
                if (a.isDir != b.isDir) {
                    return a.isDir ? -1 : 1;
                }
                int result = 0;
                switch (sortType) {
                    case size:
                        result = Long.compare(a.fileSize, b.fileSize);
                        break;
                    case date:
                        // The arguments are swapped to get newest first: a at 200 and b at 100
                        // gives Long.compare(100, 200) = -1, so a goes first.
                        result = Long.compare(b.modifiedDate, a.modifiedDate);
                        break;
                    case type:
                        // Extensions are lower-cased and "" when there is none, so files without
                        // an extension come before all others.
                        result = FileUtils.getExtension(a.fileName).compareTo(FileUtils.getExtension(b.fileName));
                        break;
                    default:
                        break;
                }
                return result != 0 ? result : a.fileName.compareToIgnoreCase(b.fileName);
            }
        });
    }
}
