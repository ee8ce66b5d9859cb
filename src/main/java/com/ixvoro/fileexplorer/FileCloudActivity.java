package com.ixvoro.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.dropbox.DropboxManager;
import com.ixvoro.fileexplorer.data.FileEventMessage;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.sort.FileFilterType;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

/**
 * The cloud tab: the app's cloud folder, with an upload button that picks files to send there.
 */
public class FileCloudActivity extends FileHostFragment {
    /** The cloud folder that uploads go to. */
    public static final String CLOUD_FOLDER = "/MrFile";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupController(FileViewInteractionHub.BrowseMode.Cloud);
        controller.setRootPath(CLOUD_FOLDER);
        controller.refreshView(false);
        view.findViewById(R.id.cloud_upload).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OperationActivity.class);
            intent.putExtra("operation", 3);
            startActivity(intent);
        });
    }

    @Override
    public boolean loadFiles(String path, FileFilterType filters, boolean fastMode) {
        showFiles(DropboxManager.getInstance(getActivity()).list(path), filters);
        return true;
    }

    /** Deletes the selection from the cloud (9); the hub does the rest. */
    @Override
    public boolean onMenuItemSelected(int itemId) {
        if (itemId != 9) {
            return false;
        }
        for (FileInfo file : controller.getSelectedFiles()) {
            DropboxManager.getInstance(getActivity()).delete(file.filePath);
        }
        controller.refreshView(false);
        return true;
    }

    /** Files picked to upload go to the cloud folder; the end of an upload shows the list anew. */
    public void onEvent(FileEventMessage message) {
        if (message.type == FileEventMessage.OperationType.Upload) {
            controller.uploadToCloud(message.files);
        } else if (message.type == FileEventMessage.OperationType.UploadOver) {
            controller.refreshView(false);
        }
    }
}
