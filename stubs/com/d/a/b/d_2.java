/*
 * Stand-in for the image loader (com.d.a.b.d_2), a library no registry serves under this name:
 * a() is the loader, a(uri, view, size) decodes the file at the file:// uri scaled down to about
 * the size, on a worker thread, and shows it in the view.
 */
package com.d.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.d.a.b.a.e;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d_2 {
    private static d_2 instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(String uri, final ImageView view, final e size) {
        final String path = Uri.parse(uri).getPath();
        executor.execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= size.width
                    && options.outHeight / (options.inSampleSize * 2) >= size.height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                view.post(() -> view.setImageBitmap(bitmap));
            }
        });
    }
}
