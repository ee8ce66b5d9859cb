/*
 * Loads the settings screen from R.xml.preferences and gives the file and category tabs a static
 * lookup of the primary folder to start from.
 */
package com.ixvoro.fileexplorer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zanliwo.weujia.R;

/**
 * Settings: the primary folder, where the file tab starts.
 */
public class FileExplorerPreferenceActivity extends PreferenceActivity {
    public static final String KEY_PRIMARY_FOLDER = "primary_folder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    /** The primary folder that is set, else external storage. */
    public static String getPrimaryFolder(Context context) {
        String folder = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PRIMARY_FOLDER, null);
        // A stored value that is null or empty falls back to the external storage root.
        return TextUtils.isEmpty(folder) ? Environment.getExternalStorageDirectory().getPath() : folder;
    }
}
