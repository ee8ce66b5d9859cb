package com.ixvoro.fileexplorer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvoro.fileexplorer.manager.FileCategoryHelper.FileCategoryType;

import java.io.Serializable;

/**
 * One file or folder as the lists show it. Parcelable for saved state, and Serializable because
 * Intent.putExtra(String, ArrayList) stores the list as a Serializable.
 */
public class FileInfo implements Parcelable, Serializable {
    public String fileName;
    public String filePath;
    public long fileSize;
    public boolean isDir;
    public boolean isHidden;
    public long modifiedDate;
    public boolean canRead;
    public boolean canWrite;
    /** Number of visible entries of a folder. */
    public int count;
    public boolean selected;
    /** A secret file while the password manager is locked: it is listed but not opened. */
    public boolean locked;
    /** The host opens this file itself (FileBrowserHost.openFileInHost). */
    public boolean handledByHost;
    public FileCategoryType category;

    public FileInfo() {
    }

    private FileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        modifiedDate = in.readLong();
        count = in.readInt();
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        isDir = flags[0];
        isHidden = flags[1];
        canRead = flags[2];
        canWrite = flags[3];
        selected = flags[4];
        locked = flags[5];
        handledByHost = flags[6];
        String type = in.readString();
        category = type == null ? null : FileCategoryType.valueOf(type);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fileName);
        out.writeString(filePath);
        out.writeLong(fileSize);
        out.writeLong(modifiedDate);
        out.writeInt(count);
        out.writeBooleanArray(new boolean[] {isDir, isHidden, canRead, canWrite, selected, locked,
                handledByHost});
        out.writeString(category == null ? null : category.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
