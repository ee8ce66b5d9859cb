/*
 * Lets the user pick a target folder for a copy or move, or pick files to upload, inside a browser
 * driven by a FileViewInteractionHub in Opera mode. The int extra "operation" chooses the job: 1
 * copy, 2 move, 3 upload; any other value sets up neither. For copy and move, the chosen files
 * come from the "data" extra and browsing starts in the parent folder of the first one. The
 * activity, as the FileBrowserHost, fills the shared files list that the adapter shows. The result
 * is sent as a FileEventMessage on the default EventBus, and the activity then finishes.
 */
package com.ixvoro.fileexplorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.fileexplorer.adapter.FileListAdapter;
import com.ixvoro.fileexplorer.browser.FileBrowserHost;
import com.ixvoro.fileexplorer.data.FileEventMessage;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.PathItem;
import com.ixvoro.fileexplorer.sort.FileFilterType;
import com.ixvoro.fileexplorer.manager.FileCategoryHelper;
import com.ixvoro.fileexplorer.manager.IconManager;
import com.ixvoro.fileexplorer.util.FileIntentUtil;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.ixvoro.fileexplorer.util.ShowSystemFilesSetting;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class OperationActivity extends BaseActivity implements View.OnClickListener,FileBrowserHost{

	/**
	 * Entries of the current folder, handed to the adapter at construction; loadFiles,
	 * prepareTargetFiles and addSingleFile change it in place rather than replacing it, then call
	 * refreshList.
	 */
	private ArrayList<FileInfo> files = new ArrayList<FileInfo>();
	private RecyclerView fileListView;
	private FileListAdapter adapter;
	private FileViewInteractionHub controller;
	private IconManager thumbnailLoader;
	// auxiliary components.
	private FileCategoryHelper fileTypeHelper;


	private ImageView fileIconView;
	private TextView fileNameView;
	/**
	 * Files that are being copied or moved, taken from the "data" extra and kept across state
	 * saves under "copydata"; nothing fills it in upload mode.
	 */
	private ArrayList<FileInfo> selectedFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.dy.csjdy.R.string.abc_searchview_description_clear);
		Intent intent = getIntent();
		fileTypeHelper = new FileCategoryHelper(this);

		// Passes this activity, which implements FileBrowserHost, to the hub that handles
		// navigation, selection and folder creation.
		controller = new FileViewInteractionHub(this);
		controller.setMode(FileViewInteractionHub.BrowseMode.Opera);
		final TextView addfolder=(TextView)findViewById(com.dy.csjdy.R.layout.select_dialog_multichoice_material);
		addfolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.createNewFolder();
				controller.setDropdownVisible(false);
			}
		});
		fileListView = (RecyclerView) findViewById(R.id.file_path_list);
		//通过LinearLayoutManager控制我们的布局方向，默认是决定布局方向的，设置的方向不会按照当前的布局设置，默认为VERTICAL模式
		LinearLayoutManager llm = new LinearLayoutManager(fileListView.getContext());
		//设置布局管理器
		fileListView.setLayoutManager(llm);
		//设置增加或删除条目的动画
		fileListView.setItemAnimator(new DefaultItemAnimator());
		thumbnailLoader = new IconManager(this);
		// Built after thumbnailLoader because it takes the loader, and shares the same files list
		// and controller.
		adapter = new FileListAdapter(this, com.dy.csjdy.R.string.appdownloader_notification_install_finished_open, files, controller, thumbnailLoader);
		fileListView.setAdapter(adapter);
		controller.setupItemListeners();
		String path = FileExplorerPreferenceActivity.getPrimaryFolder(this);
		// The root is the file system root, while browsing starts in the preferred primary folder;
		// for copy and move, prepareTargetFiles then moves the start to the parent folder of the
		// first chosen file.
		controller.setRootPath("/");
		controller.setCurrentPath(path);
		controller.setDropdownVisible(false);

		final View moving_operation_bar = findViewById(R.id.moving_operation_bar);
		final View upload_operation_bar = findViewById(R.id.upload_operation_bar);


		fileNameView = (TextView) findViewById(R.id.filename);
		fileIconView = (ImageView) findViewById(R.id.fileimg);

		// With no "operation" extra the code is 0, so no case below runs and both operation bars
		// stay visible.
		int operationCode = intent.getIntExtra("operation", 0);
		operationType=operationCode;
		TextView operation_info = (TextView) findViewById(com.dy.csjdy.R.layout.tt_app_detail_full_dialog_list_head);
		switch(operationCode){
			case 1:
				prepareTargetFiles();
				operation_info.setText(R.string.operation_copy);
				upload_operation_bar.setVisibility(View.GONE);
				break;
			// Move runs the copy setup first, which calls controller.copyFiles, and only then
			// calls moveFiles with the same list.
			case 2:
				operation_info.setText(R.string.operation_move);
				prepareTargetFiles();
				upload_operation_bar.setVisibility(View.GONE);
				controller.moveFiles(selectedFiles);
				break;
			// Upload hides the move bar and the single-file preview and puts the adapter into its
			// selection mode, because several files are picked instead of one folder.
			case 3:
				operation_info.setText(R.string.operation_album);
				moving_operation_bar.setVisibility(View.GONE);
				fileNameView.setVisibility(View.GONE);
				fileIconView.setVisibility(View.GONE);
				adapter.setUploadMode(true);
				break;
			default:
				break;
		}


		// The picker deletes nothing, and only its upload mode selects files.
		findViewById(com.dy.csjdy.R.layout.tt_browser_download_layout).setVisibility(View.GONE);
		findViewById(com.dy.csjdy.R.layout.tt_backup_insert_layout2).setVisibility(operationCode == 3 ? View.VISIBLE : View.GONE);

		operation_info.setOnClickListener(this);
		findViewById(com.dy.csjdy.R.layout.tt_backup_feed_video).setOnClickListener(this);
		findViewById(com.dy.csjdy.R.layout.tt_dislike_comment_layout).setOnClickListener(this);
		findViewById(com.dy.csjdy.R.layout.tt_dialog_listview_item).setOnClickListener(this);
		// Runs last, so the view loads whatever current path the chosen case set.
		controller.refreshView(false);
	}

	/**
	 * Passes back presses to the hub only when the SD card is ready; returning false lets
	 * onBackPressed close the activity.
	 */
	public boolean handleBack() {
		if (FileUtils.isSDCardReady() && controller != null)
			return controller.handleBack();
		return false;
	}

	@Override
	public boolean isPathAllowed(String path) {
		// Returns false for every path.
		return false;
	}

	@Override
	public boolean loadFiles(String path, FileFilterType filters, boolean fastMode) {
		// A missing path or a plain file returns false and leaves the current list as it was.
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory())
			return false;

		// Cleared in place, so the list the adapter shows is emptied too.
		files.clear();
		// File.listFiles returns null on an I/O error or when the folder can't be read.
		File[] entries = dir.listFiles(fileTypeHelper.getFilter());
		// The list has already been cleared; the adapter is told, and the method still reports
		// success.
		if (entries == null) {
			refreshList();
			return true;
		}
		for (File file : entries) {

			// An entry is skipped when it is excluded, isn't a normal file, shouldn't be shown, or
			// FileUtils gives it no FileInfo.
			if (controller.hasExcludedPaths() && controller.isExcludedPath(file.getPath()))
				continue;

			String pathName = file.getAbsolutePath();
			if (!FileUtils.isNormalFile(pathName) || !FileUtils.shouldShowFile(pathName))
				continue;

			FileInfo fileInfo = FileUtils.getFileInfo(file, fileTypeHelper.getFilter(), ShowSystemFilesSetting.getInstance().isShowSystemFiles());

			if (fileInfo == null)
				continue;

			files.add(fileInfo);
		}
		// onFileFilterChanged is empty here, so entries keep the order listFiles returned.
		onFileFilterChanged(filters);
		refreshList();
		return true;
	}

	@Override
	public void onFileFilterChanged(FileFilterType fileFilter) {
	}

	@Override
	public void onItemClick(ArrayList<PathItem> list, int pos) {
			// pos indexes the path segments of the breadcrumb, so tapping a segment jumps straight
			// to that ancestor folder.
			controller.setCurrentPath(list.get(pos).getPath());
			controller.setDropdownVisible(false);
			controller.refreshView(false);
	}


	@Override
	public void onFileClicked(FileInfo fileInfo) {
	}

	@Override
	public void onFileSelected(FileInfo f) {

	}

	@Override
	public void onFileDeselected(FileInfo f) {

	}

	@Override
	public FileInfo getItem(int position) {
		// Gives null only for an empty list; any other index out of range throws from
		// ArrayList.get.
		if (this.files.size() == 0)
			return null;
		return this.files.get(position);
	}

	@Override
	public int getFileCount() {
		return this.files.size();
	}

	@Override
	public Collection<FileInfo> getFiles() {
		return this.files;
	}

	public void setFiles(ArrayList<FileInfo> files) {
	}

	public void addFiles(ArrayList<FileInfo> files) {
	}

	@Override
	public String formatPath(String path){
		return path;
	}
	@Override
	public String toDisplayPath(String path) {
		return path;
	}

	private int operationType = 0;

	@Override
	public void onActionConfirmed(int operationType, boolean overwrite) {
		FileEventMessage fem;
		// Code 104 maps to Copy and any other code to Move; the parameter hides the operationType
		// field, and the event carries no file list, only the overwrite flag.
		if(operationType == 104){
			fem = new FileEventMessage(null, FileEventMessage.OperationType.Copy);
		}else{
			fem = new FileEventMessage(null, FileEventMessage.OperationType.Move);
		}
		fem.overwrite = overwrite;
		EventBus.getDefault().post(fem);
		finish();
	}

	@Override
	public boolean onMenuItemSelected(int itemId) {
		// Known ids clear the hub's selection and return true; any other id returns false so the
		// caller can handle it.
		controller.ensureSelection();
		switch (itemId) {
			case 104:
			case com.dy.csjdy.R.layout.tt_backup_insert_layout3:
				setFiles(controller.getSelectedFiles());
				controller.clearSelection();
				break;
			case 106:
			case com.dy.csjdy.R.layout.tt_browser_titlebar:
				addFiles(controller.getSelectedFiles());
				controller.clearSelection();
				break;
			case com.dy.csjdy.R.layout.tt_backup_insert_layout2:
				finish();
				break;
			default:
				return false;
		}
		return true;
	}


	@Override
	public void refreshList() {
		// runOnUiThread runs at once on the UI thread and posts otherwise, so the list may be
		// refreshed from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public IconManager getThumbnailLoader() {
		return this.thumbnailLoader;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean isMultiSelect() {
		return false;
	}

	@Override
	public View findView(int resId) {
		return findViewById(resId);
	}

	/**
	 * A non-null "data" list replaces selectedFiles; with no files, only the hub setup and the
	 * prompt toast below run.
	 */
	private void prepareTargetFiles() {
		Intent intent = getIntent();
		ArrayList<FileInfo> selectedFiles = intent.getParcelableArrayListExtra("data");
		if (selectedFiles != null) {
			this.selectedFiles = selectedFiles;
		}
		String operate_root = FileExplorerPreferenceActivity.getPrimaryFolder(this);
		if (this.selectedFiles != null && this.selectedFiles.size() > 0) {
			FileInfo firstFile = this.selectedFiles.get(0);
			this.fileNameView.setText(firstFile.fileName);
			if(this.selectedFiles.size()>1){
				// Several files show as the first name followed by " ..".
				this.fileNameView.setText(firstFile.fileName +" .." );
			}
			this.thumbnailLoader.setIcon(firstFile, fileIconView, null);
			operate_root = new File(firstFile.filePath).getParentFile().getAbsolutePath();
			controller.setCurrentPath(operate_root);

			FileCategoryHelper.FileCategoryType c = FileCategoryHelper.getCategoryFromPath(firstFile.filePath);
			// Only files that are neither pictures nor videos have their icon shrunk to 40 dp
			// square.
			if (c != FileCategoryHelper.FileCategoryType.Picture && c != FileCategoryHelper.FileCategoryType.Video) {
				ViewGroup.LayoutParams param = fileIconView.getLayoutParams();
				param.height = FileUtils.dipToPx(
						OperationActivity.this.getApplicationContext(), 40.0F);
				param.width = FileUtils.dipToPx(
						OperationActivity.this.getApplicationContext(), 40.0F);
				fileIconView.setLayoutParams(param);
			}

			// Fills the list straight from listFiles with no filter, so hidden entries appear too;
			// count is the number of children for folders, since list() returns null for plain
			// files.
			File file = new File(operate_root);
			File[] entries = file.listFiles();
			for (int i = 0; entries != null && i < entries.length; i++) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.canRead = entries[i].canRead();
				fileInfo.canWrite = entries[i].canWrite();
				fileInfo.count = 0;
				if (entries[i].list() != null) {
					fileInfo.count = entries[i].list().length;
				}
				fileInfo.fileName = entries[i].getName();
				fileInfo.filePath = entries[i].getPath();
				fileInfo.fileSize = entries[i].length();
				fileInfo.isDir = entries[i].isDirectory();
				fileInfo.isHidden = entries[i].isHidden();
				fileInfo.modifiedDate = entries[i].lastModified();
				files.add(fileInfo);
			}
		}
		// Hands the hub the chosen files even when the list is null or empty.
		controller.copyFiles(this.selectedFiles);
		controller.setDropdownVisible(false);
		Toast.makeText(this, R.string.chose_target_dir, 1500).show();
	}

	@Override
	public void onClick(View v) {
		// Three of the ids simply close the screen; the upload button sends the selected files and
		// finishes, or asks for a selection if none are selected.
		switch (v.getId()) {
			case com.dy.csjdy.R.layout.tt_backup_feed_video:
				finish();
				break;
			case com.dy.csjdy.R.layout.tt_dialog_listview_item:
				finish();
				break;
			case com.dy.csjdy.R.layout.tt_app_detail_full_dialog_list_head:
				finish();
				break;
			case com.dy.csjdy.R.layout.tt_dislike_comment_layout:
				ArrayList<FileInfo> selectedFile = controller.getSelectedFiles();
				if (selectedFile.size()> 0) {
					EventBus.getDefault().post(new FileEventMessage(selectedFile, FileEventMessage.OperationType.Upload));
					finish();
				} else {
					Toast.makeText(this, R.string.chose_target_file, Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (!handleBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the same "copydata" key that onSaveInstanceState writes.
		selectedFiles = savedInstanceState.getParcelableArrayList("copydata");
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("copydata", selectedFiles);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean isCategoryView() {
		return false;
	}

	@Override
	public void addSingleFile(FileInfo file) {
		files.add(file);
		refreshList();
	}

	@Override
	public void setItemSelected(int position, boolean selected) {
		files.get(position).selected = selected;
		refreshList();
	}

	@Override
	public void sortCurrentList(FileFilterType sort) {
		// Sorts the shared list in place, so the adapter sees the new order after the refresh.
		sort.sort(files);
		refreshList();
	}

	@Override
	public boolean onNavigation(String path) {
		return false;
	}

	@Override
	public void openFileInHost(FileInfo file) {
		FileIntentUtil.viewFile(this, file.filePath);
	}
}
