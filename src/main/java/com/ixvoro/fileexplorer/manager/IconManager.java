/*
 * Sets the icons in file rows. setIcon first shows the type icon from getFileIcon. For a picture
 * outside a zip archive, it then asks Universal Image Loader to load the file as a thumbnail into
 * the same view, and it shows the frame only in that case.
 */
package com.ixvoro.fileexplorer.manager;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper.FileCategoryType;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zanliwo.weujia.R;

import java.io.File;

/**
 * The icons of files: a type icon, and for a picture its thumbnail in a frame.
 */
public class IconManager {
    private final Context context;

    public IconManager(Context context) {
        this.context = context;
    }

    /** Sets the file's icon; frame (may be null) shows only around a picture's thumbnail. */
    public void setIcon(FileInfo fileInfo, ImageView icon, ImageView frame) {
        icon.setImageResource(getFileIcon(FileUtils.getExtension(fileInfo.fileName)));
        // Pictures inside an archive keep the type icon, since the loader reads the file through a
        // file URI.
        boolean thumbnail = FileCategoryHelper.getCategoryFromPath(fileInfo.fileName) == FileCategoryType.Picture
                && !FileUtils.isZipPath(fileInfo.filePath);
        if (frame != null) {
            frame.setVisibility(thumbnail ? View.VISIBLE : View.GONE);
        }
        if (thumbnail) {
            // The target size is 48 dp on each side, converted to pixels, and is used for both
            // width and height.
            int size = FileUtils.dipToPx(context, 48);
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(fileInfo.filePath)).toString(), icon,
                    new ImageSize(size, size));
        }
    }

    public static int getFileIcon(String ext) {
        // Builds a file name from the bare extension so the path classifier can be reused; zip is
        // not a category, so the default branch checks it, and the extension must equal "zip"
        // exactly.
        switch (FileCategoryHelper.getCategoryFromPath("." + ext)) {
            case Picture:
                return R.drawable.file_icon_picture;
            case Video:
                return R.drawable.file_icon_video;
            case AppList:
                return R.drawable.file_icon_apk;
            default:
                return ext.equals("zip") ? R.drawable.file_icon_zip : R.drawable.file_icon_default;
        }
    }
}
