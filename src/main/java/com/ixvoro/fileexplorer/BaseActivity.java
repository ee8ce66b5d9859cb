package com.ixvoro.fileexplorer;

import android.app.Activity;
import android.os.Bundle;

import com.ixvoro.fileexplorer.manager.FavoriteManager;
import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.ixvoro.fileexplorer.manager.SecretFileManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's activities: the managers and the image loader are set up before any of them needs
 * one, whichever screen the app starts on.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PasswordManager.init(this);
        FavoriteManager.init(this);
        SecretFileManager.init(this);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        super.onCreate(savedInstanceState);
    }
}
