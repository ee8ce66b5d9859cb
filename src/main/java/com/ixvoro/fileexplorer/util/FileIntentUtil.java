package com.ixvoro.fileexplorer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ixvoro.fileexplorer.data.FileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Intents that hand files to other apps.
 */
public class FileIntentUtil {

    /** ACTION_SEND for one file, ACTION_SEND_MULTIPLE for several; null for none. */
    public static Intent buildSendIntent(ArrayList<FileInfo> files) {
        // files must not be null. An empty list leaves uris empty, and the method returns null.
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (FileInfo file : files) {
            uris.add(Uri.fromFile(new File(file.filePath)));
        }
        if (uris.isEmpty()) {
            return null;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(getMimeType(files.get(0).filePath));
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        return intent;
    }

    /** Opens the file in a viewer for its MIME type; throws ActivityNotFoundException without one. */
    public static void viewFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set in one call because setData alone clears the type and setType
        // alone clears the data.
        intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
        context.startActivity(intent);
    }

    private static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(path));
        return type != null ? type : "*/*";
    }
}
