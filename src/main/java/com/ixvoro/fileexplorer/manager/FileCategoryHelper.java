package com.ixvoro.fileexplorer.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.ixvoro.fileexplorer.FileExplorerPreferenceActivity;
import com.ixvoro.fileexplorer.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File categories: which category a file is in, and the files of a category or a search under
 * the primary folder.
 */
public class FileCategoryHelper {
    public enum FileCategoryType {
        Picture, Video, AppList, Favorite, Recent, Secret, Other
    }

    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "webm");

    private final Context context;

    public FileCategoryHelper(Context context) {
        this.context = context;
    }

    /** Accepts the entries that the lists show (dot files only while system files are shown). */
    public FilenameFilter getFilter() {
        return (dir, name) -> FileUtils.shouldShowFile(new File(dir, name).getPath());
    }

    public static FileCategoryType getCategoryFromPath(String path) {
        String ext = FileUtils.getExtension(path);
        if (PICTURES.contains(ext)) {
            return FileCategoryType.Picture;
        } else if (VIDEOS.contains(ext)) {
            return FileCategoryType.Video;
        } else if (ext.equals("apk")) {
            return FileCategoryType.AppList;
        }
        return FileCategoryType.Other;
    }

    /** The files of a category (Picture, Video or AppList) under the primary folder. */
    public ArrayList<File> getFiles(final FileCategoryType type) {
        return findFiles(file -> getCategoryFromPath(file.getName()) == type);
    }

    /** The files and folders under the primary folder whose names hold text, in any case. */
    public ArrayList<File> search(String text) {
        final String part = text.toLowerCase(Locale.getDefault());
        return findFiles(file -> file.getName().toLowerCase(Locale.getDefault()).contains(part));
    }

    private ArrayList<File> findFiles(FileFilter filter) {
        ArrayList<File> result = new ArrayList<File>();
        collect(new File(FileExplorerPreferenceActivity.getPrimaryFolder(context)), filter, result);
        return result;
    }

    private void collect(File dir, FileFilter filter, ArrayList<File> result) {
        File[] files = dir.listFiles(file -> FileUtils.shouldShowFile(file.getPath()));
        for (int i = 0; files != null && i < files.length; i++) {
            if (filter.accept(files[i])) {
                result.add(files[i]);
            }
            if (files[i].isDirectory()) {
                collect(files[i], filter, result);
            }
        }
    }

    /** A cursor over files whose column 1 is the path, as FileListCursorAdapter reads it. */
    public static Cursor toCursor(List<String> paths) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
        for (int i = 0; i < paths.size(); i++) {
            cursor.addRow(new Object[] {i, paths.get(i)});
        }
        return cursor;
    }
}
