package com.ixvoro.fileexplorer.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.fileexplorer.data.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File and path helpers. A path inside a zip archive is written "zip:" + archive path + inner
 * path, as in "zip:/sdcard/a.zip/docs".
 */
public class FileUtils {
    public static final int TAB_CATEGORY = 0;
    public static final int TAB_FILE_VIEW = 1;

    private static final String ZIP_PREFIX = "zip:";

    public static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    public static boolean isZipPath(String path) {
        return path.startsWith(ZIP_PREFIX);
    }

    /** True for a zip path at or below an archive, false for "zip:" + a plain folder. */
    public static boolean isInsideArchive(String path) {
        return isZipPath(path) && archiveEnd(path) > 0;
    }

    public static boolean isArchiveFile(String path) {
        return !isZipPath(path) && path.toLowerCase(Locale.ROOT).endsWith(".zip") && new File(path).isFile();
    }

    /** Index just past the archive name in a zip path, or -1 when it names none. */
    private static int archiveEnd(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        int end = lower.indexOf(".zip/");
        if (end < 0 && lower.endsWith(".zip")) {
            end = lower.length() - 4;
        }
        return end < 0 ? -1 : end + 4;
    }

    /** The folders and files directly inside a zip path, in archive order. */
    public static ArrayList<FileInfo> listArchive(String path) throws IOException {
        int end = archiveEnd(path);
        String archive = path.substring(ZIP_PREFIX.length(), end);
        String inner = path.substring(end);
        String prefix = inner.length() > 1 ? inner.substring(1) + "/" : "";
        LinkedHashMap<String, FileInfo> children = new LinkedHashMap<String, FileInfo>();
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String name = entry.getName();
                if (!name.startsWith(prefix) || name.length() == prefix.length()) {
                    continue;
                }
                String rest = name.substring(prefix.length());
                int slash = rest.indexOf('/');
                String child = slash < 0 ? rest : rest.substring(0, slash);
                if (!children.containsKey(child)) {
                    FileInfo info = new FileInfo();
                    info.fileName = child;
                    info.filePath = makePath(ZIP_PREFIX + archive + inner, child);
                    info.isDir = slash >= 0;
                    info.fileSize = info.isDir ? 0 : entry.getSize();
                    info.modifiedDate = entry.getTime();
                    info.canRead = true;
                    children.put(child, info);
                }
            }
        }
        return new ArrayList<FileInfo>(children.values());
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }

    public static String formatDate(Context context, long time) {
        Date date = new Date(time);
        return DateFormat.getDateFormat(context).format(date) + " "
                + DateFormat.getTimeFormat(context).format(date);
    }

    /** The file or folder at path, or null when there is none. */
    public static FileInfo getFileInfo(String path) {
        File file = new File(path);
        return file.exists() ? getFileInfo(file, null, true) : null;
    }

    /**
     * The FileInfo of file, or null for a hidden file while hidden files are not shown. A
     * folder's count is the number of its entries that filter accepts.
     */
    public static FileInfo getFileInfo(File file, FilenameFilter filter, boolean showHidden) {
        if (file.isHidden() && !showHidden) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.fileName = file.getName();
        info.filePath = file.getPath();
        info.isDir = file.isDirectory();
        info.isHidden = file.isHidden();
        info.fileSize = file.length();
        info.modifiedDate = file.lastModified();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        if (info.isDir) {
            String[] children = file.list(filter);
            info.count = children == null ? 0 : children.length;
        }
        return info;
    }

    /** Asks the media scanner to index a folder's files. */
    public static void scanFolder(Context context, String path) {
        File[] files = new File(path).listFiles();
        if (files != null && files.length > 0) {
            String[] paths = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getPath();
            }
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Dot files show only while system files are shown. */
    public static boolean shouldShowFile(String path) {
        return ShowSystemFilesSetting.getInstance().isShowSystemFiles() || !new File(path).isHidden();
    }

    /** A regular file or a folder, not a device, socket or pipe. */
    public static boolean isNormalFile(String path) {
        File file = new File(path);
        return file.isFile() || file.isDirectory();
    }

    public static String makePath(String parent, String name) {
        return parent.endsWith(File.separator) ? parent + name : parent + File.separator + name;
    }

    public static boolean isSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getNameFromPath(String path) {
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /** The lower-case extension of a file name, "" for none. */
    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Copies a file, or a folder with its content, to dest. */
    public static void copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            if (!dest.mkdirs() && !dest.isDirectory()) {
                throw new IOException("cannot create " + dest);
            }
            String[] names = src.list();
            for (int i = 0; names != null && i < names.length; i++) {
                copy(new File(src, names[i]), new File(dest, names[i]));
            }
            return;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Deletes a file, or a folder with its content; false when anything stays. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        boolean result = true;
        for (int i = 0; children != null && i < children.length; i++) {
            result &= delete(children[i]);
        }
        return file.delete() && result;
    }

    /** dir/name, or dir/name(1), dir/name(2) ... when that exists; the extension stays last. */
    public static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }
}
