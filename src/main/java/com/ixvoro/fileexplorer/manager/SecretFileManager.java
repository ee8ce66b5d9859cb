package com.ixvoro.fileexplorer.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The secret files: moved into a hidden store on external storage, each in a folder of its own
 * under its own name, with its first path kept in the app's preferences to bring it back.
 */
public class SecretFileManager {
    private static SecretFileManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SecretFileManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("secret", Context.MODE_PRIVATE);
    }

    /** Sets up the manager for the application of context; BaseActivity calls it. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SecretFileManager(app);
        }
    }

    /** Null until init. */
    public static SecretFileManager getInstance() {
        return instance;
    }

    /** True for a file in the secret store. */
    public boolean isSecret(String path) {
        return prefs.contains(path);
    }

    /** Moves a file into the store. */
    public boolean hide(String path) {
        File file = new File(path);
        File folder = new File(new File(Environment.getExternalStorageDirectory(), ".secret"),
                String.valueOf(System.nanoTime()));
        File dest = new File(folder, file.getName());
        if (!folder.mkdirs() || !file.renameTo(dest)) {
            return false;
        }
        prefs.edit().putString(dest.getPath(), path).commit();
        return true;
    }

    /** Moves a secret file back to its first path; false when that is taken. */
    public boolean restore(String path) {
        File file = new File(path);
        File dest = new File(prefs.getString(path, ""));
        dest.getParentFile().mkdirs();
        if (dest.exists() || !file.renameTo(dest)) {
            return false;
        }
        prefs.edit().remove(path).commit();
        file.getParentFile().delete();
        return true;
    }

    /** The paths of the secret files in the store. */
    public ArrayList<String> getSecretFiles() {
        return new ArrayList<String>(new TreeSet<String>(prefs.getAll().keySet()));
    }
}
