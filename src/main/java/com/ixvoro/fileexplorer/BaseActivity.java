package com.ixvoro.fileexplorer;

import android.app.Activity;
import android.os.Bundle;

import com.ixvoro.fileexplorer.manager.FavoriteManager;
import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.ixvoro.fileexplorer.manager.SecretFileManager;

/**
 * The app's activities: the managers are set up before any of them needs one, whichever screen
 * the app starts on.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PasswordManager.init(this);
        FavoriteManager.init(this);
        SecretFileManager.init(this);
        super.onCreate(savedInstanceState);
    }
}
