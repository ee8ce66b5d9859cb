package com.ixvoro.fileexplorer.data;

import java.util.ArrayList;

/**
 * Posted on EventBus: files picked for an operation, or the end of an upload.
 */
public class FileEventMessage {
    public enum OperationType {
        Copy, Move, Upload, UploadOver
    }

    public final ArrayList<FileInfo> files;
    public final OperationType type;
    public boolean overwrite;

    public FileEventMessage(ArrayList<FileInfo> files, OperationType type) {
        this.files = files;
        this.type = type;
    }
}
