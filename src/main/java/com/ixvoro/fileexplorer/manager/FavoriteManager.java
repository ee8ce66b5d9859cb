/*
 * Keeps favorites in a private preferences file named favorites, with each path as a key and its
 * shown name as the value. One instance per application context is held statically: init creates
 * it and getInstance returns it. The other methods read or write the preferences directly.
 */
package com.ixvoro.fileexplorer.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.FolderEntry;
import com.ixvoro.fileexplorer.util.FileUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Favorite files and folders (path and name), kept in the app's preferences.
 */
public class FavoriteManager {
    private static FavoriteManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private FavoriteManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    /** Sets up the manager for the application of context; BaseActivity calls it. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilds only when there is no instance yet or the application context differs; later
        // calls with the same application reuse it.
        if (instance == null || instance.context != app) {
            instance = new FavoriteManager(app);
        }
    }

    /** Null until init. */
    public static FavoriteManager getInstance() {
        return instance;
    }

    public boolean isFavorite(String path) {
        return prefs.contains(path);
    }

    public void addFavorite(String name, String path) {
        // A path already stored keeps one entry and takes the new name; apply updates the
        // in-memory values at once and writes to disk in the background.
        prefs.edit().putString(path, name).apply();
    }

    public void removeFavorite(String path) {
        prefs.edit().remove(path).apply();
    }

    /** The favorites that still exist, by path. */
    public ArrayList<FolderEntry> getFavorites() {
        ArrayList<FolderEntry> favorites = new ArrayList<FolderEntry>();
        // The TreeMap copy orders entries by path string, so /a/b comes before /b; the cast relies
        // on addFavorite storing strings.
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(prefs.getAll()).entrySet()) {
            FileInfo info = FileUtils.getFileInfo(entry.getKey());
            if (info != null) {
                favorites.add(new FolderEntry((String) entry.getValue(), info));
            }
        }
        return favorites;
    }
}
