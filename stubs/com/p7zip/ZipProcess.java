/*
 * Stand-in for p7zip's Java binding (com.p7zip), which no registry serves: it zips and unzips
 * for real with java.util.zip on a worker thread and calls back on the main thread.
 */
package com.p7zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipProcess {

    /** The end of a job: status 0 on success, 1 on failure. */
    public interface Callback {
        void onFinished(int status);
    }

    /** Zips the files and folders at paths (each under its own name) into zipPath. */
    public static void compress(final List<String> paths, final String zipPath, Callback callback) {
        run(callback, () -> {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
                for (String path : paths) {
                    File file = new File(path);
                    add(out, file, file.getName());
                }
            }
        });
    }

    /** Unzips zipPath into folder; a file that is not a zip archive fails. */
    public static void extract(final String zipPath, final String folder, Callback callback) {
        run(callback, () -> {
            try (ZipFile zip = new ZipFile(zipPath)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    File dest = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        dest.mkdirs();
                    } else {
                        dest.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(dest)) {
                            pipe(in, out);
                        }
                    }
                }
            }
        });
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            String[] children = file.list();
            for (int i = 0; children != null && i < children.length; i++) {
                add(out, new File(file, children[i]), name + "/" + children[i]);
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                pipe(in, out);
            }
            out.closeEntry();
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void run(final Callback callback, final Job job) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int status = 0;
            try {
                job.run();
            } catch (IOException e) {
                Log.e("ZipProcess", "zip job failed", e);
                status = 1;
            }
            final int result = status;
            main.post(() -> callback.onFinished(result));
        }).start();
    }
}
