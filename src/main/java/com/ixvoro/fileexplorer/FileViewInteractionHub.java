/*
 * Drives one file-browsing screen: it wires the navigation bar, the file list and the paste/cancel
 * operation bar found through the FileBrowserHost, and keeps the root path, the current path and
 * the list of selected FileInfo entries. Taps, long-press menus and toolbar buttons are routed to
 * FileOperationManager, to archive compression and extraction, to favorites, to secret-file moves
 * and to Dropbox transfers. FileOperationManager reports back through the OperationListener
 * callbacks. Most actions end in refreshView, which clears the selection, rebuilds the path bar,
 * asks the host to load currentPath and updates the operation bar. Completion callbacks post their
 * view work through host.runOnUiThread.
 */
package com.ixvoro.fileexplorer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.fileexplorer.adapter.FileAdapter;
import com.ixvoro.fileexplorer.adapter.IconListAdapter;
import com.ixvoro.fileexplorer.adapter.PathAdapter;
import com.ixvoro.fileexplorer.data.PathItem;
import com.ixvoro.fileexplorer.data.FileEventMessage;
import com.ixvoro.fileexplorer.data.FileInfo;
import com.ixvoro.fileexplorer.data.IconItem;
import com.ixvoro.fileexplorer.browser.FileBrowserHost;
import com.ixvoro.fileexplorer.manager.FavoriteManager;
import com.ixvoro.fileexplorer.manager.FileOperationManager;
import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.ixvoro.fileexplorer.manager.SecretFileManager;
import com.ixvoro.fileexplorer.sort.FileFilterType;
import com.ixvoro.fileexplorer.util.FileDialogUtil;
import com.ixvoro.fileexplorer.util.FileIntentUtil;
import com.ixvoro.fileexplorer.util.FileUtils;
import com.ixvoro.fileexplorer.util.ShowSystemFilesSetting;
import com.ixvoro.fileexplorer.view.HorizontalListView;
import com.cloud.dropbox.DropboxManager;
import com.p7zip.ZipProcess;
import com.stats.StatsAgent;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the FileOperationManager's listener. onFileChanged feeds the media scanner,
 * onOperationFinished closes the progress dialog and resets the screen, and setItemSelected is
 * passed straight to the host.
 */
public class FileViewInteractionHub implements
		FileOperationManager.OperationListener {

	/**
	 * Mode checks in this class: Pick hands tapped files to the host and disables select-all;
	 * Cloud limits the long-press menu to download and lets the host handle delete first; Opera
	 * reports finished pastes to the host and leaves the operation menu alone on selection taps;
	 * Category offers "open folder" instead of "create folder". View has no branch of its own.
	 */
	public static enum BrowseMode {
		View, Pick, Cloud, Opera, Category,
	};

	/**
	 * Stays null until setMode is called, and every mode comparison then fails, so a null mode
	 * behaves like View.
	 */
	private BrowseMode mode;
	
	private FileBrowserHost host;
	private FileOperationManager fileManager;
	private FileFilterType sortManager;
	private View navigationBar;
	private View movingOperationBar;
	private TextView currentPathView;
	private View dropdownNavigation;
	private RecyclerView fileListView;
	private HorizontalListView pathListView;
	private ImageView pathArrow;
	private ProgressDialog progressDialog;

	/**
	 * The top of navigation. navigateUp and updateNavigation call equals on it, so setRootPath
	 * must run before either of them.
	 */
	private String rootPath;
	/**
	 * The folder being listed. It may carry the "zip:" prefix while an archive is being browsed.
	 */
	private String currentPath;
	
	private Context context;
    
	/**
	 * The live selection. Each entry's selected flag is kept in step with membership.
	 * getSelectedFiles hands out this same list, so code that clears the selection later
	 * (confirmDelete, moveToSecret) copies it first.
	 */
	private ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();  // 用于选中文件
	/**
	 * The position of the item last long-pressed, recorded by showItemMenu. Rename, compress,
	 * extract, download and ensureSelection return early or skip their work when it is -1.
	 */
	private int focusPosition;   // 焦点文件的position
	
	/**
	 * One listener is shared by every button that bindClickListener wires, and it dispatches on
	 * the clicked view's id: up-level, the path pane, paste, cancel, select-all and delete.
	 */
	private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.path_pane_up_level:
				navigateUp();
				// The operation menu belongs to the tab activity, so it is hidden only when the
				// context is one.
				if (context instanceof FileExplorerTabActivity) {
					((FileExplorerTabActivity) context).hideOperationMenu();
				}
				break;
			
			case R.id.current_path_pane:
				showDropdownNavigation();
				break;
			case com.dy.csjdy.R.layout.tt_backup_insert_layout1:
				pasteOrMove();
				break;
			case com.dy.csjdy.R.layout.tt_backup_full_reward:
				cancelPaste();
				break;
			case com.dy.csjdy.R.layout.tt_backup_insert_layout2:   // 点击全选或取消全选
				toggleSelectAll();
				break;
			case com.dy.csjdy.R.layout.tt_browser_download_layout:
				deleteSelected();
				break;	
			}
		}
	}; 
	
	//下拉路径列表监听
	private View.OnClickListener pathClickListener = new View.OnClickListener() { 
		// The tag was set by showDropdownNavigation to the host-formatted path of the tapped
		// ancestor. The dropdown closes before the host gets first refusal through onNavigation; a
		// true result means the host moved on its own.
		@Override
		public void onClick(View v) {
			String newPath = (String) v.getTag();
			assert (newPath != null);
			setDropdownVisible(false);
			if (host.onNavigation(newPath)) {
				return;
			}
			if (newPath.isEmpty()) {//newPath是否为空字符串
				currentPath = rootPath;//将当前路径设置为根路径
			} else {
				currentPath = newPath;//将当前路径设置为列表中选中的路径
			}
			refreshView(false);
		}		
	};
	/**
	 * 初始化导航条，初始化列表，初始化操作条
	 */
	public FileViewInteractionHub(FileBrowserHost host) {
		assert (host != null);

		this.host = host;
		selectedFiles = new ArrayList<FileInfo>();
		initViews();
		fileManager = new FileOperationManager(this);
		sortManager = new FileFilterType();
		context = host.getContext();
	}

	/**
	 * 对操作条进行实例化
	 * 设置监听事件
	 */
	private void initOperationBar() {
		// The bar holds the paste button and the cancel button, which route to pasteOrMove and
		// cancelPaste. It stays GONE until moveFiles shows it.
		movingOperationBar = host.findView(R.id.moving_operation_bar);//移动的操作栏
		bindClickListener(movingOperationBar, com.dy.csjdy.R.layout.tt_backup_insert_layout1);
		bindClickListener(movingOperationBar, com.dy.csjdy.R.layout.tt_backup_full_reward);
	}

	private void initNavigationBar() {
		navigationBar = host.findView(R.id.navigation_bar);

		currentPathView = (TextView) host.findView(R.id.current_path_view);
		pathListView = (HorizontalListView) host.findView(R.id.path_listview);
		pathArrow=(ImageView)host.findView(R.id.path_pane_arrow);//导航条向下的箭头图标
		View pathPane = host.findView(R.id.current_path_pane);


		// The path pane may be absent from a layout, so the click listener is attached only when
		// it is found.
		if (pathPane != null) {
			pathPane.setOnClickListener(toolbarClickListener);
		}

		dropdownNavigation = host.findView(R.id.dropdown_navigation);//设备上列出的其他目录
		bindClickListener(navigationBar, R.id.path_pane_up_level);
		bindClickListener(navigationBar, com.dy.csjdy.R.layout.tt_backup_insert_layout2);
		bindClickListener(navigationBar, com.dy.csjdy.R.layout.tt_browser_download_layout);
	}

	/**
	 * 初始化各部分视图
	 */
	private void initViews() {
		initNavigationBar();
		initFileList();
		initOperationBar();
	}

	private void reloadList() {
		refreshView(false);
	}

	private void openSettings() {
		Intent intent = new Intent(context, FileExplorerPreferenceActivity.class);
		if (intent != null) {
			try {
				context.startActivity(intent );
			} catch (ActivityNotFoundException e) {
				Log.e("FileViewInteractionHub", "fail to start setting: "
						+ e.toString());
			}
		}

	}
	//切换是否显示系统文件
	private void toggleShowSystemFiles() {
		ShowSystemFilesSetting.getInstance().setShowSystemFiles(
				!ShowSystemFilesSetting.getInstance().isShowSystemFiles());
		refreshView(false);
	}

	/**
	 * 粘贴到当前目录
	 */
	private void beginPaste() {
		showProgress(context.getString(R.string.operation_pasting), R.drawable.enmu_copy);
		fileManager.paste(context, currentPath);
		
	}

	/**
	 * 根据显示设置操作条的状态
	 */
	private void updateOperationBar() {
		// A hidden bar is left as it is. While shown, the button reads "send" and is enabled only
		// with a selection when a pending paste listener exists; otherwise it reads "paste", and
		// while a copy or move is active it is enabled only if fileManager.canPaste accepts
		// currentPath.
		if (movingOperationBar.getVisibility() == View.GONE) {
			return;
		}
		Button pasteBtn = (Button) movingOperationBar
				.findViewById(com.dy.csjdy.R.layout.tt_backup_insert_layout1);
		int resId = R.string.operation_paste;
		if (hasPendingPaste()) {
			pasteBtn.setEnabled((selectedFiles.size() != 0));
			resId = R.string.operation_send;
		} else if (isBusy()) {
			pasteBtn.setEnabled(fileManager.canPaste(currentPath));
		}
		pasteBtn.setText(resId);
	}

	/**
	 * 设置导航条，增加按钮，返回上一层
	 */
	private void updateNavigation() {
		View upLevel = host.findView(R.id.path_pane_up_level);
		if (upLevel != null) {
			// INVISIBLE rather than GONE keeps the button's space at the root, so the path text
			// does not shift.
			upLevel.setVisibility(rootPath.equals(currentPath) ? View.INVISIBLE
					: View.VISIBLE);  // 根目录时不可见，但仍占用空间
		}

		View pathPaneArrow = host.findView(R.id.path_pane_arrow);
		if (pathPaneArrow != null && rootPath !=null) {
			pathPaneArrow
					.setVisibility(rootPath.equals(currentPath) ? View.GONE
							: View.VISIBLE);  // 根目录时完全移除，不占用空间
		}
		
		currentPathView.setText(host.toDisplayPath(currentPath));//显示文本所在的路径
		String pathSegments[] = currentPath.split("/");
		//显示路径下面的列表，去掉"zip:"前缀
		String plainPath=currentPath;
		if(FileUtils.isZipPath(currentPath)){
			 // Drops the first four characters ("zip:"), so the path bar shows plain file system
			 // folders.
			 plainPath = currentPath.substring(4, currentPath.length());
		 }
		  // Builds the breadcrumb list by walking getParentFile up to the file-system root, then
		  // reverses it. Example: "/sdcard/Music" yields Music (/sdcard/Music), sdcard (/sdcard)
		  // and an empty-named "/" entry; after the reverse the order is "/", "/sdcard",
		  // "/sdcard/Music".
		  File folder=new File(plainPath);  
		  final ArrayList<PathItem> items=new ArrayList<PathItem>();

		  while(true){
			  PathItem item=new PathItem();
			  item.setName(folder.getName());
			  item.setPath(folder.getPath());
			  items.add(item);
			  folder=folder.getParentFile();
			  if(folder==null){
				  break;
			  }
 		  }
		 Collections.reverse(items);
		 PathAdapter pathAdapter=new PathAdapter(context, items);
		 pathListView.setAdapter(pathAdapter);
		 pathListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The host receives the whole crumb list and the tapped index, and decides where
				// to navigate.
				host.onItemClick(items, position);
			}
			 
		 });
	}

	private void initFileList() {
		fileListView = (RecyclerView) host.findView(R.id.file_path_list);  // 布局中的文件列表
		// Long presses are delivered through the adapter's own listener that setupItemListeners
		// installs, not through the view's long-click handling.
		fileListView.setLongClickable(false);
	}


	private boolean hasPendingPaste() {
		return (pendingPaste != null);
	}

	/**
	 * Toggles the dropdown. When it is opening, one row is built per "/"-terminated prefix of the
	 * display path, indented 20 px per level. Example: "/sdcard/Music" gives "/" (tag from the
	 * empty prefix) and "sdcard" (tag from "/sdcard"). The last segment has no slash after it, so
	 * only the ancestors are listed.
	 */
	protected void showDropdownNavigation() {
		if (dropdownNavigation.getVisibility() != View.VISIBLE) {
			LinearLayout list = (LinearLayout) dropdownNavigation
					.findViewById(R.id.dropdown_navigation_list);
			list.removeAllViews();

			
			//取得显示用的路径
			String path = host.toDisplayPath(currentPath);
			int pos = 0;
			int depth = 0;
			boolean bFirst = true;
			// A display path of exactly "/" produces no rows, so the dropdown does not open at the
			// root.
			while (pos != -1 && path.equals("/") == false) {
				int end = path.indexOf("/", pos);
				if (end == -1) {
					break;
				}

				LayoutInflater inflater = LayoutInflater.from(context);
 
				View item = inflater.inflate(com.dy.csjdy.R.string.appdownloader_notification_download_waiting_wifi,
						null);
				View listItem = item.findViewById(R.id.list_item);
				listItem.setPadding(depth * 20, 0, 0, 0);
				depth++;
				//赋值图标
				ImageView imageView = (ImageView) item
						.findViewById(R.id.item_icon);
				imageView.setImageResource(bFirst ? R.drawable.dropdown_icon_root
						: R.drawable.dropdown_icon_folder);
				//赋值文件夹名称
				TextView textView = (TextView) item.findViewById(R.id.path_name);
				// An empty segment can only come from a leading slash, so it is shown as "/".
				// pathClickListener maps an empty tag to rootPath.
				String name = path.substring(pos, end);
				if (name.isEmpty()) {
					name = "/";
				}
				textView.setText(name);
				//给item增加监听器
				item.setOnClickListener(pathClickListener);
				item.setTag(host.formatPath(path.substring(0, end)));
				list.addView(item);
				bFirst = false;
				pos = end + 1;
			}

			// With no ancestors to list, the dropdown stays closed, so an empty panel is never
			// shown.
			if (list.getChildCount() > 0) {
				setDropdownVisible(true);
			}
		} else {
			setDropdownVisible(false);
		}
	}

	//返回上一级目录
	public boolean navigateUp() {
		setDropdownVisible(false);
		if (!host.onMenuItemSelected(3)) {
			if (!rootPath.equals(currentPath)) {
				currentPath = new File(currentPath).getParent();
				//去掉"zip:"前缀
				if(FileUtils.isZipPath(currentPath) && !FileUtils.isInsideArchive(currentPath)){
					currentPath = currentPath.substring(4, currentPath.length());
				}
				refreshView(false);
			} else {
				return false;
			}
		}
		return true;
	}

	public void setDropdownVisible(boolean visible) {
		  
		dropdownNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The arrow reads the visibility after it has been set, so it always matches the panel: up
		// while open, down while closed.
		pathArrow.setImageResource((dropdownNavigation.getVisibility() == View.VISIBLE) ? R.drawable.arrow_up : R.drawable.arrow_down);
		
	}

	/**
	 * 设置view的监听，一个参数为view，一个为参数id
	 * @param parent
	 * @param id
	 */
	private void bindClickListener(View parent, int id) {
		// With a null parent the id is looked up through the host. A missing view is skipped
		// silently, so layouts without some buttons still work.
		View view;

		if (parent != null) {
			view = parent.findViewById(id);
		} else {
			view = host.findView(id);
		}

		if (view != null) {
			view.setOnClickListener(toolbarClickListener);
		}
	}

	/**
	 * 给文件列表设置点击和长按监听
	 */
	public void setupItemListeners() {
		FileAdapter adapter = (FileAdapter) fileListView.getAdapter();
		// Archive files open as "zip:" paths in the file tab while nothing is selected; the picker
		// treats them as other files. Inside an archive, only folders go on to onListItemClick,
		// so tapping a file there does nothing.
		adapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, long id) {
				// A null item, as at a stale position, ignores the tap.
				FileInfo info = host.getItem(position);
				if (info != null) {
					// In category views the dropdown is closed, and a tapped folder is opened in
					// the file tab with setPath instead of being entered here.
					if (host.isCategoryView()) {
						setDropdownVisible(false);
						if (info == null) {
							Log.e("FileViewInteractionHub", "file does not exist on position:"
									+ position);
							return;
						}
						if (info.isDir) {
							FileExplorerTabActivity activity = (FileExplorerTabActivity) context;
							((FileViewActivity) activity.getTabActivity(FileUtils.TAB_FILE_VIEW)).setPath(info.filePath);
							activity.switchToTab(FileUtils.TAB_FILE_VIEW);
							return;
						}
					}
					if (FileUtils.isArchiveFile(info.filePath) && !hasSelection() && context instanceof FileExplorerTabActivity) {
						FileExplorerTabActivity activity = (FileExplorerTabActivity) context;
						((FileViewActivity) activity.getTabActivity(FileUtils.TAB_FILE_VIEW)).browsePath("zip:" + info.filePath);
						activity.switchToTab(FileUtils.TAB_FILE_VIEW);
					} else if (info.isDir || !FileUtils.isZipPath(info.filePath)) {
						onListItemClick(view, position, id);
					}
				}
			}
		});
		adapter.setOnItemLongClickListener(new FileAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(View view, int position, long id) {
				showItemMenu(position);
			}
		});
	}

	/**
	 * 创建新的文件夹
	 */
	public void createNewFolder(){
		// The input dialog is pre-filled with the default new-folder name. Cancelling does
		// nothing, and confirming passes the text to createFolder.
		FileDialogUtil.showInputDialog(context, context.getString(R.string.operation_create_folder), context.getString(R.string.confirm), 
				context.getString(R.string.new_folder_name), R.drawable.folder,
		new FileDialogUtil.InputCallback() {
			@Override
			public void onInput(String editText) {
				createFolder(editText);		
			}
			@Override
			public void onCancel() {
			}	
		});
	}
	/**
	 * 创建新文件夹的回调函数
	 * @param folderName
	 * @return
	 */
	private boolean createFolder(String folderName) {
		// An empty name only shows a toast. On success the media scanner is told about the new
		// folder, the host gets the entry, the list reloads and scrolls to its end. If
		// FileOperationManager refuses, a failure dialog is shown and false is returned.
		boolean result = false;
		if (TextUtils.isEmpty(folderName)) {
			host.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							context,
							R.string.mkdir_fail_empty,
							500).show();
				}
			});
		} else if (fileManager.createFolder(currentPath, folderName)) {  // 这里是实际的创建操作，参数为当前路径和文件名
			String path = FileUtils.makePath(currentPath, folderName);
			FileUtils.scanFolder(context, path);  // 给MediaScanService发送一个通知
			host.addSingleFile(FileUtils.getFileInfo(path));
			refreshView(false);
			fileListView.smoothScrollToPosition(host.getFileCount() - 1);
			result = true;
		} else {
			new AlertDialog.Builder(context)
			.setMessage(context.getString(R.string.fail_to_create_folder))
			.setPositiveButton(R.string.confirm, null).create().show();
		}
		return result;
	}

	/**
	 * 选择多个文件一起压缩
	 * @param files
	 * @param resFileName
	 * @return
	 */
	private boolean compressFiles(ArrayList<FileInfo> files, final String resFileName){
		// The paths are collected in selection order and passed with the chosen archive name. The
		// progress dialog is not cancellable and closes when the callback fires.
		ArrayList<String> filesPaths = new ArrayList<String>();
		for(int i = 0; i < files.size(); i++){
			filesPaths.add(files.get(i).filePath);
		}
		final ProgressDialog pd = FileDialogUtil.showProgressDialog(context, context.getString(R.string.compression), R.drawable.enmu_zip, false, null);
		fileManager.compress(filesPaths, resFileName, new ZipProcess.Callback(){
			@Override
			public void onFinished(int status){
				pd.dismiss();
				// Status 0 means success. The selection clear and reload are posted to the UI
				// thread, and the new archive is handed to the media scanner. Any other status
				// shows the failure dialog.
				if(status == 0){ 
					host.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							clearSelection();
							refreshView(false);
						}
					});
					// 通知MediaScanService扫描新增的文件
					FileUtils.scanFile(context, resFileName);
				}else{  // 压缩失败
					new AlertDialog.Builder(context)
					.setMessage(context.getString(R.string.fail_to_compression))
					.setPositiveButton(R.string.confirm, null).create().show();
				}
			}
		});
		// Returns true at once, before compression finishes, so the result says nothing about
		// success.
		return true;
	}
	
	/**
	 * 上传文件到dropbox中
	 * @param fileInfos
	 * @return
	 */
	public boolean uploadToCloud(final List<FileInfo> fileInfos) {
		// Uploads into a fixed remote folder. The toast reports the result, and the UploadOver
		// event is posted on EventBus after either outcome, so subscribers hear about every
		// finished upload.
		DropboxManager.getInstance(context).upload(context, fileInfos, "/MrFile", new DropboxManager.UploadCallback() {
            @Override
            public void onUploadFinished(final boolean success) {
                host.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        if (!success) {
                            Toast.makeText(context,
                                    R.string.cloud_dropbox_upload_fail, 500)
                                    .show();
                        } else {
                            Toast.makeText(context,
                            		R.string.cloud_dropbox_upload_success, 500)
                                    .show();
                        }
                        EventBus.getDefault()
                                .post(new FileEventMessage(null,FileEventMessage.OperationType.UploadOver));
                    }
                });
            }
        });
		// Always true and returned before the upload completes.
		return true;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		updateMenuTitles(menu);
		return true;
	}
	
	/**
	 * The caller has already flipped fileInfo.selected; this mirrors that flag into selectedFiles.
	 * It is refused while a copy or move is active, and for folders while a pending paste listener
	 * exists. A refusal leaves the list unchanged.
	 */
	public boolean onCheckItem(FileInfo fileInfo, View view) {
		if (isBusy() || (hasPendingPaste() && fileInfo.isDir)) {
			return false;
		}
		
		if (fileInfo.selected) {
			selectedFiles.add(fileInfo);
		} else {
			selectedFiles.remove(fileInfo);
		} 
		return true;
	}

	public boolean isCopyable(String type) {
		return fileManager.isInClipboard(type);
	}

	// The files being copied or moved are not listed as targets.
	public boolean hasExcludedPaths() {
		return isBusy();
	}

	/**
	 * A path counts as excluded exactly when the manager holds it in its clipboard of files being
	 * copied or moved.
	 */
	public boolean isExcludedPath(String path) {
		return fileManager.isInClipboard(path);
	}
	
	public void selectAt(int position){
		host.onMenuItemSelected(position);
	}
	
	/**
	 * Opens OperationActivity with operation extra 2 and a one-item list. Menu id 106 reaches
	 * this.
	 */
	public void startOperation(FileInfo file) {
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		files.add(file);
		Intent intent = new Intent(context, OperationActivity.class);
		intent.putExtra("operation", 2);
		intent.putExtra("data", files);
		context.startActivity(intent);
	}
	
	/**
	 * Sets both paths together, so a new root also resets the folder being shown.
	 */
	public void setRootPath(String value) {
		currentPath = rootPath = value;
	}
	
	/**
	 * A single folder anywhere in the list cancels the whole send with a dialog and keeps the
	 * selection. Otherwise the send intent is started if FileIntentUtil built one, and the
	 * selection is cleared.
	 */
	public void sendFiles(ArrayList<FileInfo> files) {
		for(FileInfo file : files) {
			if (file.isDir) {
				new AlertDialog.Builder(context)
				   .setMessage(R.string.error_info_cant_send_folder)
				   .setPositiveButton(R.string.confirm, null).create().show();
				
				return;
			}
		}
		
		Intent it = FileIntentUtil.buildSendIntent(files);
		if (it != null) {
			try {
				host.startActivity(it);				
			} catch (ActivityNotFoundException e) {
				Log.e("FileViewInteractionHub", "fail to view file: "
						+ e.toString());
			}
		}
		
		clearSelection();
	}
	
	public boolean isOperationBarHidden() {
		return movingOperationBar.getVisibility() != View.VISIBLE;
	}

	
	/**
	 * When nothing is selected, the long-pressed item is added so list-wide actions apply to it.
	 * Its selected flag is not set here.
	 */
	public void ensureSelection() {
		if (selectedFiles.size() == 0 && focusPosition != -1) {
			FileInfo file = host.getItem(focusPosition);
			if (file != null) {
				selectedFiles.add(file);
			}
		}
	}

	public void sendOne(FileInfo file) {
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		files.add(file);
		sendFiles(files);
	}

	public void setCurrentPath(String path) {
		currentPath = path;
	}

	public void copyFiles(ArrayList<FileInfo> files) {
		 fileManager.prepareCopy(files);
	}

	public FileBrowserHost getHost() {
		return host;
	}

	/**
	 * The bar is made visible before updateOperationBar, which returns early while the bar is
	 * GONE. refreshView then clears the selection that was just staged for the move.
	 */
	public void moveFiles(ArrayList<FileInfo> files) {
		fileManager.prepareMove(files);
		setOperationBarVisible(true);
		updateOperationBar();  // 刷新粘贴和取消按钮的状态和隐藏
		refreshView(false);
	}

	/**
	 * The selection is cleared before the dialog, which is pre-filled with the current name.
	 * Cancelling leaves the file untouched.
	 */
	public void renameItem(final FileInfo fileInfo) {
		if (focusPosition == -1) {
			return;
		}
		clearSelection();
		
		com.ixvoro.fileexplorer.util.FileDialogUtil
				.showInputDialog(context,
						context.getString(R.string.operation_rename),
						context.getString(R.string.confirm),
						fileInfo.fileName, R.drawable.folder,
						new FileDialogUtil.InputCallback() {
							@Override
							public void onInput(String editText) {
								renameFile(fileInfo, editText);
							}
							@Override
							public void onCancel() {
							}
						});
	}
	
	@Override
	public void onFileChanged(String filePath) {
		notifyFileChanged(filePath);
	}

	public void  moveOneToSecret(FileInfo file){
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		files.add(file);
		moveToSecret(files);
		
	}
	
	public ArrayList<FileInfo> getSelectedFiles() {
		return selectedFiles;
	}
	
	public void deleteOne(FileInfo file){
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        files.add(file);
        confirmDelete(files);
	}

	/**
	 * The progress dialog stored by showProgress is closed here; the view work is posted to the UI
	 * thread. pasteOperation stays 0 until pasteOrMove sets it, so Opera hosts are told only about
	 * a paste or move started from here.
	 */
	@Override
	public void onOperationFinished() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setOperationBarVisible(false);  // 隐藏操作条(粘贴和取消)
				clearSelection();  // 清空被选择的文件
				refreshView(false);
				if (mode == BrowseMode.Opera && pasteOperation != 0) {
					host.onActionConfirmed(pasteOperation, false);
				}
			}
		});
	}

	public boolean hasSelection() {
		return (selectedFiles.size() > 0);
	}

	/**
	 * Busy means the manager holds files for a pending move or copy. Item menus, check toggles and
	 * the paste button all consult this.
	 */
	public boolean isBusy() {
		return fileManager.isMoving() || fileManager.isCopying();
	}

	/**
	 * Each selected path is flipped on its own, so in a mixed selection favorites are removed and
	 * others are added, with one toast per file.
	 */
	public void toggleFavoriteSelected() {
		ArrayList<FileInfo> selectedFiles = getSelectedFiles();
		for(int i = 0; i < selectedFiles.size(); i++) {
			toggleFavorite(selectedFiles.get(i).filePath);
		}
	}

	/**
	 * 全选或取消全选
	 */
	public void toggleSelectAll() {
		// 如果全选就清空所有选中的文件，如果没有全选则会选中所有的文件
		if (!isAllSelected()) {
			selectAll();
		} else {
			clearSelection();
		}

	}
	
	/**
	 * The list is cleared first so repeated calls add no duplicates. The operation menu is shown
	 * or hidden by the resulting count; an empty folder hides it.
	 */
	public void selectAll(){
		selectedFiles.clear();
		for (FileInfo file : host.getFiles()) {
			file.selected = true;  //此处为遍历当前路径下的所有文件，并执行赋值的操作
			selectedFiles.add(file);
		}
		if (context instanceof FileExplorerTabActivity) {
			FileExplorerTabActivity activity = (FileExplorerTabActivity) context;
			if (selectedFiles.size() == 0 ) {
				activity.hideOperationMenu();
			} else {
				activity.showOperationMenu(host instanceof FileCloudActivity);
			}
		}

		host.refreshList();  // 更改显示列表中文件勾选状态
	}

	/**
	 * Does nothing when the selection is already empty, so refreshList and hideOperationMenu run
	 * only when something was actually deselected. Null entries are skipped.
	 */
	public void clearSelection() {
		if (selectedFiles.size() > 0) {
			for (FileInfo file : selectedFiles) {
				if (file != null) {
					file.selected = false;
				}
			}
			selectedFiles.clear();
			host.refreshList();
			if(context instanceof FileExplorerTabActivity) {
				((FileExplorerTabActivity) context).hideOperationMenu();
			}
		}
	}

	/**
	 * An empty folder never counts as all selected, so toggleSelectAll on it calls selectAll,
	 * which just hides the menu.
	 */
	public boolean isAllSelected() {
		return (host.getFileCount() != 0 && selectedFiles.size() == host
				.getFileCount());
	}

	//列表项点击：有选中时切换勾选，否则打开文件或进入文件夹
	public void onListItemClick(View v, int pos, long id) { 

		// Once anything is selected, a tap toggles check state; with no selection it opens a file
		// or enters a folder.
		FileInfo lFileInfo = host.getItem(pos);

		setDropdownVisible(false);

		if (lFileInfo == null) {  //如果文件信息为空
			Log.e("FileViewInteractionHub", "file does not exist on position:"
					+ pos);
		} else {
			if(this.context instanceof FileExplorerTabActivity){
				// The operation menu is first set from the selection as it was before this tap.
				if (selectedFiles.size() == 0 ) {
					((FileExplorerTabActivity) this.context).hideOperationMenu();
				} else {
					((FileExplorerTabActivity) this.context).showOperationMenu(host instanceof FileCloudActivity);
				}
			}
             
			// The checkbox image is changed directly on the tapped row view, so the whole list is
			// not redrawn. The flag is inverted after the list update so that both stay in step.
			if (hasSelection()) {
				boolean checked = lFileInfo.selected;
				ImageView checkBox = (ImageView) v
						.findViewById(R.id.file_checkbox);
				if (checked) {
					selectedFiles.remove(lFileInfo);
					checkBox.setImageResource(R.drawable.btn_check_off_holo_light);
				} else {
					selectedFiles.add(lFileInfo);
					checkBox.setImageResource(R.drawable.btn_check_on_holo_light);
				}
				lFileInfo.selected = !checked;  // 取反，当有被选中的文件时
				// After the toggle the menu is re-evaluated, except in Opera mode. Removing the
				// last checked item hides it.
				if(selectedFiles.size() == 0&&!(mode==BrowseMode.Opera)){
					((FileExplorerTabActivity) this.context).hideOperationMenu();
				}else if(!(mode==BrowseMode.Opera)){
					((FileExplorerTabActivity) this.context).showOperationMenu(host instanceof FileCloudActivity);
				}
			} else {

				// Pick mode hands files to the host instead of opening them. Locked files ignore
				// the tap outside Pick mode.
				if (!lFileInfo.isDir) {
					if (mode == BrowseMode.Pick) {
						host.onFileClicked(lFileInfo);
					} else {
						if(!lFileInfo.locked) {
							openFile(lFileInfo);
						}
					}
				} else {
					currentPath = joinPath(currentPath, lFileInfo.fileName);
					refreshView(false);
				}
			}
		}
	}

	public void setMode(BrowseMode mode) {
		this.mode = mode;
	  
	}
	
	// 拼接出子路径
	private String joinPath(String parent, String file) {
		// Avoids a double slash under the root. Example: ("/", "sdcard") gives "/sdcard", and
		// ("/sdcard", "Music") gives "/sdcard/Music".
		return parent.equals("/") ? (parent + file) : (parent + File.separator + file);
	}

	/**
	 * Choosing the sort that is already active does nothing; otherwise the host re-sorts the
	 * loaded list without reloading it.
	 */
	public void setSortType(FileFilterType.SortType sortType) {
		if (sortManager.getSortType() != sortType) {
			sortManager.setSortType(sortType);
			applySorter();
		}
	}

	public void applySorter() {
		host.sortCurrentList(sortManager);
	}

	@Override
	public void setItemSelected(int position, boolean selected) {
		host.setItemSelected(position, selected);
	}
	
	public FileInfo getFileInfo(int pos) {
		return host.getItem(pos);
	}
	
	public void uploadOneToCloud(FileInfo file) {
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		files.add(file);
		uploadSelectedList(files);	
	}
	
	// 将压缩文件解压到指定目录
	protected void extractArchiveTo(final FileInfo file,final String absolutePath) {
		if(TextUtils.isEmpty(absolutePath)){
			return;
		}
		final ProgressDialog pd = FileDialogUtil.showProgressDialog(context, context.getString(R.string.decompression), R.drawable.enmu_zip, false, null);
		fileManager.extract(file.filePath, absolutePath, new ZipProcess.Callback(){
			@Override
			public void onFinished(int status){
				pd.dismiss();
				if(status == 0){
					host.runOnUiThread(new Runnable(){
						public void run() {
							refreshView(false);
						}
					});				
				}else {
					new AlertDialog.Builder(context)
					.setMessage(context.getString(R.string.fail_to_compression))
					.setPositiveButton(R.string.confirm, null).create().show();
				}
			}
		});
	}
	
	/**
	 * Opens OperationActivity with operation extra 1 and the given list. Menu id 104 reaches this
	 * through uploadOneToCloud.
	 */
	public void uploadSelectedList(ArrayList<FileInfo> files) {	
		Intent intent = new Intent(context,
				OperationActivity.class);
		intent.putExtra("operation", 1);
		intent.putExtra("data", files);
		context.startActivity(intent);
	}
	
	private void copyToClipboard(CharSequence text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}
	
	/**
	 * The selection is cleared before loading so the new list starts unchecked. The navigation bar
	 * is rebuilt from currentPath, the host loads the files, and when a password is set the
	 * password manager is locked on each refresh. The operation bar is updated last so canPaste is
	 * checked against the new folder.
	 */
	public void refreshView(boolean refreshPathList) {

		clearSelection();
		updateNavigation();  // 刷新导航条
		host.loadFiles(currentPath, sortManager, refreshPathList);
		
		if(PasswordManager.getInstance().isPasswordSet()) {
			PasswordManager.getInstance().lock();
		}
		updateOperationBar();// 刷新操作条
	}

	public BrowseMode getMode() {
		return mode;
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getCurrentPath() {
		return currentPath;
	}
	
	/**
	 * The dialog is kept so onOperationFinished can dismiss it. A second call replaces the
	 * reference.
	 */
	private void showProgress(String data, int icon) {
		progressDialog = FileDialogUtil.showProgressDialog(context, data, icon, false, null);
	}
	
	/**
	 * The order argument is not used: items appear in the order they are added. A -1 icon means no
	 * icon.
	 */
	private void addMenuItem(ArrayList<IconItem> items, int id, int order, int title) {
		addMenuItemWithIcon(items, id, order, title, -1);
	}
	
	private void addMenuItemWithIcon(ArrayList<IconItem> items, int id, int order, int title, int icon) {
		items.add(new IconItem(id, title, icon));
	}
	
	/**
	 * Shows a dialog pinned to the bottom of the window with the given items. Tapping the outer
	 * layout, outside it or back dismisses it. A tapped item dismisses it first, then passes its
	 * id and the long-pressed FileInfo to handleMenuAction.
	 */
	private void showActionMenu(Context context, final FileInfo info, final ArrayList<IconItem> items) {
		View layout = View.inflate(context,com.dy.csjdy.R.string.appdownloader_notification_download_resume, null);  // 对应的是一个存放ListView的布局文件
		RelativeLayout layout_1 = (RelativeLayout) layout.findViewById(com.dy.csjdy.R.layout.tt_activity_full_video_newstyle);
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AddKindDialogStyle).create();
		dialog.show();
		dialog.setContentView(layout);  // 将整个弹窗的布局显示到AlertDialog中
		final Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true); // 如果触摸到窗体外部则自动消失
		dialog.setCancelable(true);  // 可以按取消键来取消窗体显示
		window.setGravity(Gravity.BOTTOM);   // 窗体的出现是从下面冒出
		layout_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();  // 解散窗体
			}
		});

		ListView listView = (ListView) layout.findViewById(R.id.menulistview);  // 弹窗中的菜单列表
		listView.setAdapter(new IconListAdapter(context, items, R.layout.icon_item));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				dialog.dismiss();
				handleMenuAction(items.get(position).getId(), info);
			}
		});
	}

	// 根据菜单项id执行对应的操作，部分操作同时上报统计事件
	public void handleMenuAction(int action, FileInfo info) {
		// The ids are shared between the long-press menu and the options menu (updateMenuTitles
		// looks up 16, 117, 101 and 120). Some cases record a StatsAgent event before acting.
		// Unknown ids fall through to default and do nothing.
		switch (action) {
		case 1:
			onNoAction();
			break;
		case 7:
			StatsAgent.onEvent(context, 10092);
			sendOne(info);
			break;
		case 8:
			StatsAgent.onEvent(context, 10091);
			renameItem(info);
			break;
		case 9:
			StatsAgent.onEvent(context, 10089);
			deleteOne(info);
			break;
		case 10:
			showDetails();
			break;
		case 11:
			setSortType(FileFilterType.SortType.name);
			break;
		case 12:
			setSortType(FileFilterType.SortType.size);
			break;
		case 13:
			setSortType(FileFilterType.SortType.date);
			break;
		case 14:
			setSortType(FileFilterType.SortType.type);
			break;
		case 15:
			reloadList();
			break;
		case 16:
			toggleSelectAll();
			break;
		case 17:
			openSettings();
			break;
		case 18:
			((FileExplorerTabActivity) context).finish();
			break;
		case 19:
			downloadFromCloud();
			break;
		case 21:
			createNewFolder();
			break;
		case 22:
			openParentFolder(info);
			break;
		case 100:
			StatsAgent.onEvent(context, 10095);
			createNewFolder();
			break;
		case 101:
			toggleFavorite(info.filePath);
			break;
		case 104:
			uploadOneToCloud(info);
			break;
		case 105:
			beginPaste();
			break;
		case 106:
			StatsAgent.onEvent(context, 10088);
			startOperation(info);
			break;
		case 117:
			toggleShowSystemFiles();
			break;
		case 118:
			copyPathToClipboard();
			break;
		case 120:
			StatsAgent.onEvent(context, 10094);
			moveOneToSecret(info);
			break;
		case 121:
			sendToCloud(info);
			break;
		case 122:
			extractArchive(info);
			break;
		case 123:
			compressOne(info);
			break;
		default:
			break;
		}
	}
	
	/**
	 * No menu opens while files are checked or a copy or move is active. Otherwise the position is
	 * remembered in focusPosition for rename, extract, compress and download.
	 */
	public void showItemMenu(final int position) {

		if (hasSelection() || isBusy()) { // 当有被选中的文件或者正在进行操作
			return;
		}
		
		focusPosition = position;
		ArrayList<IconItem> items = new ArrayList<IconItem>();
		setDropdownVisible(false);
		if (BrowseMode.Cloud == mode) { // 云盘相应的文件夹选项，下载功能
			addMenuItem(items, 19, 0, R.string.cloud_dropbox_down);			
			showActionMenu(context, host.getItem(position), items);
		} else {
			final FileInfo info = host.getItem(position);
			// Entries whose paths carry "zip:" get no menu, so files inside a browsed archive
			// cannot be changed from here.
			if(info != null && FileUtils.isZipPath(info.filePath)){
				return;
			}

			FavoriteManager manager = FavoriteManager.getInstance();  // 收藏夹管理者
			SecretFileManager secretManager = SecretFileManager.getInstance();  // 保密名单管理者
			if(manager != null && info != null){
				// 添加收藏或移除收藏图标
				addMenuItemWithIcon(items, 101, 0, manager.isFavorite(info.filePath)
						? R.string.operation_unfavorite : R.string.operation_favorite, R.drawable.enmu_favorite);
			}
			addMenuItemWithIcon(items, 104, 0, R.string.operation_copy, R.drawable.enmu_copy);  // copy功能的图标为enmu_copy
			addMenuItemWithIcon(items, 106, 0, R.string.operation_move, R.drawable.enmu_move);  // move功能的图标为enmu_move
			addMenuItemWithIcon(items, 7, 0, R.string.operation_send, R.drawable.enmu_share);
			addMenuItemWithIcon(items, 8, 0, R.string.operation_rename, R.drawable.enmu_rename
					);
			addMenuItemWithIcon(items, 9, 0, R.string.operation_delete, R.drawable.enmu_delete
					);

           // Category listings offer opening the file's folder (id 22) instead of creating a
           // folder (id 21).
           if(mode == BrowseMode.Category){
			addMenuItemWithIcon(items, 22, 0, R.string.operation_open_dir, R.drawable.enmu_new
					);
			}else{
				addMenuItemWithIcon(items, 21, 0, R.string.operation_create_folder, R.drawable.enmu_new);
			}
			
			// Extract or compress is offered only under the plain file view. An archive offers
			// extract (122), anything else offers compress (123).
			if(host instanceof FileViewActivity) {
			 
			  if(FileUtils.isArchiveFile(info.filePath)){   // 给出一个路径或文件夹名，判断是否可以解压
					addMenuItemWithIcon(items, 122, 0, R.string.decompression, R.drawable.enmu_zip
							); // 压缩文件的图标为enmu_zip
				}else{
					addMenuItemWithIcon(items, 123, 0, R.string.compression, R.drawable.enmu_zip);
				}
			}

			showActionMenu(context, info, items);
		}
	}
	
	/**
	 * Every title update is nested under the presence of the select-all item (id 16), so a menu
	 * without it is left unchanged. The favorite and secret titles reflect currentPath, not the
	 * selection.
	 */
	private void updateMenuTitles(Menu menu) {
		if (menu == null) {
			return;
		}
		
		/**
		 * 菜单全选
		 */
		MenuItem item = menu.findItem(16);
		if (item != null) {
			item.setTitle(isAllSelected()
					? R.string.operation_cancel_selectall
					: R.string.operation_selectall);
			item.setEnabled(mode != BrowseMode.Pick);
		
			MenuItem showSystemFile = menu.findItem(117);
		
			if (showSystemFile != null) {
				showSystemFile.setTitle(ShowSystemFilesSetting.getInstance().isShowSystemFiles()
					? R.string.operation_hide_sys
					: R.string.operation_show_sys);
			}

			FavoriteManager manager = FavoriteManager.getInstance();
		 
			if(manager != null){
				item = menu.findItem(101);
				if(item != null){
					item.setTitle(manager.isFavorite(currentPath)
							? R.string.operation_unfavorite
							: R.string.operation_favorite);
				}
			}
		
			SecretFileManager  securityManager = SecretFileManager.getInstance();

			if (securityManager != null) {
				item = menu.findItem(120);
				if (item != null) {
					item.setTitle(securityManager.isSecret(currentPath)
							? R.string.operation_unsecret
							: R.string.operation_move_secret);
				}
			}
		}
	}

	private void setOperationBarVisible(boolean visible) {
		movingOperationBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Empty text returns false with no message. On success the cached FileInfo gets the new name
	 * before refreshList so the row updates at once; the file is scanned and a full reload is then
	 * posted. A failed rename shows a dialog.
	 */
	private boolean renameFile(final FileInfo fileInfo,
			final String editText) {
		boolean result = false;
		if (!TextUtils.isEmpty(editText)) {
			if (fileManager.rename(fileInfo, editText)) {
				fileInfo.fileName = editText;
				host.refreshList();
				FileUtils.scanFile(context, fileInfo.filePath);
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshView(false);
					}
				});
				result = true;
			} else {
				new AlertDialog.Builder(context)
						.setMessage(
								context.getString(R.string.fail_to_rename))
						.setPositiveButton(R.string.confirm, null).create()
						.show();
			}
		}
		return result;
	}

	/**
	 * Folders: below API 19 a media-mounted broadcast for all external storage is sent to the
	 * media provider's receiver; from 19 on, FileUtils.scanFolder is used. Files get a single-file
	 * scan broadcast. A failing broadcast is ignored.
	 */
	private void notifyFileChanged(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			Intent intent = null;
			if (file.isDirectory()) {
				if (Build.VERSION.SDK_INT < 19) {//4.4为API19
					intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
					intent.setClassName("com.android.providers.media",
							"com.android.providers.media.MediaScannerReceiver");
					intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
					Log.v("FileViewInteractionHub", "directory changed, send broadcast:" + intent.toString());
				} else {
					FileUtils.scanFolder(context, filePath);
				}
			} else {
				intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(new File(filePath)));
				Log.v("FileViewInteractionHub", "file changed, send broadcast:" + intent.toString());
			}
			if(intent != null) {
				try {
					context.sendBroadcast(intent);
				} catch (Exception e) {
					
				}
			}
			
		}
	}

	//移动到保密文件：未设置密码时先跳转到设置密码
	private void moveToSecret(final ArrayList<FileInfo> copiedFiles) {
		
		// Without a password, the password setup screen is opened in first-set mode and nothing is
		// moved; the user must start the move again.
		if(!PasswordManager.getInstance().isPasswordSet()) {
			final Intent intent = new Intent();
			intent.setClass(context,PswResetActivity.class);
			intent.putExtra("PswReset", "FirstSet");
			context.startActivity(intent);
		}else {//密码设置过
			// Copied because the dialog callbacks clear the selection, which may be the very list
			// passed in.
			final ArrayList<FileInfo> files = new ArrayList<FileInfo>(copiedFiles);
			FileDialogUtil.showConfirmDialog(context,
					context.getString(R.string.operation_move_secret), context.getString(R.string.confirm), 
					R.drawable.category_icon_theme,
					new FileDialogUtil.DialogCallback() {
			
						@Override
						public void onConfirm() {

							boolean flag = true;
							// Every path must contain the external-storage directory or one of the
							// sdcard forms. Example: with storage at "/storage/emulated/0",
							// "/storage/emulated/0/DCIM/a.jpg" passes and "/data/local/tmp/x"
							// fails. The first failure shows a toast and cancels the whole move; a
							// SecurityException does not block it.
							for(FileInfo info : files) {//只允许移动存储卡上的文件
								try{

									String absolutePath = new File(info.filePath).getAbsolutePath();

									if (!absolutePath.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) &&
											!absolutePath.contains("\\mnt\\sdcard") &&
											!absolutePath.contains("/mnt/sdcard") &&
											!absolutePath.contains("\\sdcard") &&
											!absolutePath.contains("/sdcard")) {
										Toast.makeText(context,
												context.getText(R.string.file_permisson_warring),
												Toast.LENGTH_SHORT).show();
										flag = false;
										break;
									}
								}catch (SecurityException e) {
									Log.e("FileViewInteractionHub", "Fail to MoveToSecret file," + e.toString());
									flag = true;

								}
							}

							if(flag){
								showProgress(context.getString(R.string.operation_moving),R.drawable.enmu_secret);
								fileManager.moveToSecret(context, files);
								clearSelection();
							}
						}

						@Override
						public void onClose() {
							clearSelection();
						}

						@Override
						public void onCancel() {
							clearSelection();
						}
					});
		
		}

	}
	
	/**
	 * The list is copied before the dialog because clearSelection runs right after the delete
	 * starts and would empty a shared list. The reload comes from the delete callback through
	 * refreshUiAll.
	 */
	private void confirmDelete(final ArrayList<FileInfo> copiedFiles) {  // 确认删除
		final ArrayList<FileInfo> files = new ArrayList<FileInfo>(copiedFiles);
		FileDialogUtil.showConfirmDialog(context, 
				context.getString(R.string.operation_delete_confirm_message),
				context.getString(R.string.operation_delete_str),
				R.drawable.dialog_delete,
				new FileDialogUtil.DialogCallback(){
					public void onConfirm() {
						showProgress(context.getString(R.string.operation_deleting), R.drawable.enmu_delete);
						fileManager.delete(context, files, new FileOperationManager.DeleteCallback(){
							@Override
							public void onDeleteFinished(final boolean result) {
								host.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(!result)
											Toast.makeText(context, R.string.delete_fail, 500).show();
									}
								});
								refreshUiAll();
							}

						});
						clearSelection();
					}

					@Override
					public void onClose() {
						clearSelection();
					}

					@Override
					public void onCancel() {
						clearSelection();
					}
				});
		
	}

	//切换收藏状态
	private void toggleFavorite(String path) {
		FavoriteManager manager = FavoriteManager.getInstance();
		if(manager != null) {
			int msg = 0;
			if (manager.isFavorite(path)) {
				manager.removeFavorite(path);
				msg = R.string.removed_favorite;
			} else {
				manager.addFavorite(FileUtils.getNameFromPath(path), path );
				msg = R.string.added_favorite;
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The default target is built from the first file: its name without the last extension, then
	 * the first free name among name.zip and name(1).zip to name(99).zip in its folder. Example:
	 * "/sdcard/a.txt" gives "/sdcard/a.zip", or "/sdcard/a(1).zip" if that exists. If all exist,
	 * name(99).zip is proposed; the user may edit the path.
	 */
	private void compressSelected(final ArrayList<FileInfo> files) {
		if(focusPosition == -1) {
			return;
		}
		
		String filename = "";
		//info是选中的第一个文件
		final  FileInfo info = files.get(0);
		File startFile=new File(info.filePath);  
		filename = startFile.getName();
		// Only the last extension is cut: "photo.tar.gz" becomes "photo.tar".
		int pos = filename.lastIndexOf(".");
		if(pos != -1) {
			filename = filename.substring(0,pos);		
		}
		String filepath = "";

		for(int i = 0; i < 100; i++) {
			if(i == 0){
				filepath = startFile.getParent() + "/" + filename + ".zip";
			} else {
				filepath = startFile.getParent() + "/" + filename + "(" + i + ").zip";
			}
			
			File f = new File(filepath);
			if(!f.exists()){
				break;
			}
		}

		
		FileDialogUtil.showInputDialog(context,
				context.getString(R.string.compression),
				context.getString(R.string.confirm),
				filepath, R.drawable.folder, 
				new FileDialogUtil.InputCallback() {
					@Override
					public void onInput(String rt) {
						compressFiles(files, rt);
					}		
					@Override
					public void onCancel() {
					}	
				});
	}

	private boolean sendToCloud(FileInfo selectedFile) {
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        fileInfos.add(selectedFile);
		uploadToCloud(fileInfos);
		return true;
			
	}
	
	/**
	 * Works like compressSelected's naming but proposes a folder: "/sdcard/b.zip" gives
	 * "/sdcard/b", then "/sdcard/b(1)" and so on up to "(99)". The selection is cleared first.
	 */
	private void extractArchive(final FileInfo lFileInfo) {		
		if(focusPosition == -1) return;		
		
		clearSelection();		
		
		String filename = "";
		File startFile=new File(lFileInfo.filePath);  
		filename = startFile.getName();
		int pos = filename.lastIndexOf(".");
		if(pos != -1) {
			filename = filename.substring(0,pos);		
		}
		String filepath = "";
		for(int i = 0; i < 100; i++) {
			if(i == 0){
				filepath = startFile.getParent() + "/" + filename;
			} else {
				filepath = startFile.getParent() + "/" + filename + "(" + i + ")";
			}

			File f = new File(filepath);
			if(!f.exists()){
				break;
			}
		}		

		FileDialogUtil.showInputDialog(context,
				context.getString(R.string.decompression),
				context.getString(R.string.confirm),
				filepath, R.drawable.folder, 
				new FileDialogUtil.InputCallback() {
					@Override
					public void onInput(String rt) {
						extractArchiveTo(lFileInfo, rt);
					}		
					@Override
					public void onCancel() {
					}	
				});
	}
	
	// Opens the folder that holds the file in the file tab and switches to it.
	private void openParentFolder(FileInfo info) {
		FileExplorerTabActivity activity = (FileExplorerTabActivity) context;
		((FileViewActivity) activity.getTabActivity(FileUtils.TAB_FILE_VIEW)).setPath(new File(info.filePath).getParent());
		activity.switchToTab(FileUtils.TAB_FILE_VIEW);
	}

	private void compressOne(FileInfo file) {
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		files.add(file);
		compressSelected(files);
	}
	
	/**
	 * Entries flagged handledByHost open inside the host. Others are reported to
	 * FileOperationManager, then viewed through an intent. If no app accepts it, a toast is shown.
	 */
	public void openFile(FileInfo lFileInfo) {
	  
		try {

			if (lFileInfo.handledByHost) {
				host.openFileInHost(lFileInfo);
			} else {
				fileManager.onFileOpened(lFileInfo);
				FileIntentUtil.viewFile(context, lFileInfo.filePath);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("FileViewInteractionHub", "fail to view file: "
					+ e.toString());
			Toast.makeText(context,
					context.getString(R.string.fail_to_open_file),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * While set, the paste button shows "send" and passes the selection to this listener instead
	 * of copying; cancelPaste passes it null.
	 */
	private FileViewActivity.PasteListener pendingPaste;  
	// The picker's paste: 104 for a copy, 106 for a move; the picker closes when it has finished.
	private int pasteOperation;
	  /**
	   * A pending listener receives the selection and is cleared. During a move, files go to
	   * currentPath with the move progress shown; otherwise a copy-paste starts. The code recorded
	   * in pasteOperation is later reported by onOperationFinished.
	   */
	  public void pasteOrMove() {
		if (hasPendingPaste()) {
			pendingPaste.onPaste(selectedFiles);
			pendingPaste = null;
			clearSelection();
		} else if (fileManager.isMoving()) {  // 正在移动时
			pasteOperation = 106;
			showProgress(context.getString(R.string.operation_moving), R.drawable.enmu_move);  // 显示正在移动的进度框
			fileManager.moveTo(currentPath, context);   // 这里是移动
		} else {
			pasteOperation = 104;
			beginPaste();  // 点击复制时的逻辑
		}

	}

	/**
	 * The manager's clipboard is cleared and the bar hidden before branching. A pending listener
	 * receives null to signal cancel; otherwise a pending move is told a null target and the list
	 * reloads.
	 */
	public void cancelPaste() {

		fileManager.clear();
		setOperationBarVisible(false);  // 隐藏底部的粘贴和取消操作栏

		if (hasPendingPaste()) {  
			pendingPaste.onPaste(null);
			pendingPaste = null;
			clearSelection();
		} else if (fileManager.isMoving()) {
			fileManager.moveTo(null, context);  // 具体取消的动作实现
			refreshView(false);
		} else {
			refreshView(false);

		}
	}
	
	/**
	 * In Cloud mode the host may take the delete through onMenuItemSelected(9); in other modes, or
	 * when the host declines, the confirm dialog opens.
	 */
	public void deleteSelected() {
		if (mode != BrowseMode.Cloud || !host.onMenuItemSelected(9)) {

			confirmDelete(getSelectedFiles());
		}
	}

	public void renameSelected() {
		ArrayList<FileInfo> selectedFileList = getSelectedFiles();

		if (selectedFileList.size() == 0) {
			return;
		}

		// Only the first selected file is renamed; renameItem then clears the selection.
		FileInfo fileInfo = selectedFileList.get(0);

		renameItem(fileInfo);
	}
	
	public void extractSelected() {
		// Only the first selected archive is extracted.
		extractArchive(getSelectedFiles().get(0));
	}
	
	public void sendSelected() {
		sendFiles(getSelectedFiles());
	}
	
	public void compressSelection() {
		compressSelected(getSelectedFiles());
	}
	
	/**
	 * Returns false with an empty selection; otherwise starts the upload and returns true before
	 * it finishes.
	 */
	public boolean uploadSelectedToCloud() {
		ArrayList<FileInfo> selectedFileList = getSelectedFiles();
		if (selectedFileList.size() == 0) {
			return false;
		}

		uploadToCloud(selectedFileList);
		return true;
	}

	public void onNoAction() {
		// do nothing here;
	}

	public void copyPathToClipboard() {
		ArrayList<FileInfo> selectedFileList = getSelectedFiles();

		// The path is copied only when exactly one file is selected, but the selection is cleared
		// in every case.
		if (selectedFileList.size() == 1) {
			copyToClipboard(selectedFileList.get(0).filePath);
		}
		clearSelection();
	}

	/**
	 * refreshView(true) also asks the host to refresh its path list. The spinner closes 500 ms
	 * later through pathArrow's message queue, whether or not loading has finished.
	 */
	public void refreshWithSpinner() {
		
		final ProgressDialog progressDialog = FileDialogUtil.showProgressDialog(context, context.getString(R.string.refresh), -1,
				true, new FileDialogUtil.DialogCallback(){
					@Override
					public void onCancel() {
						
					}

					@Override
					public void onClose() {
						
					}

					@Override
					public void onConfirm() {
						
					}
			
		});
		
		refreshView(true);
		pathArrow.postDelayed(new Runnable(){
				public void run(){
					progressDialog.dismiss();
				}	
		}, 500);	
	}

	/**
	 * Back closes the dropdown first, then clears a selection, then goes up a level. false is
	 * returned only at the root, so the caller can apply its default back handling.
	 */
	public boolean handleBack() {
		if (dropdownNavigation.getVisibility() == View.VISIBLE) {
			setDropdownVisible(false);
		} else if (hasSelection()) {
			clearSelection();
		} else if (!navigateUp()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Resets the selection and the bars without asking the host to reload files.
	 */
	public void refreshUi() {
		clearSelection();
		updateNavigation();
		updateOperationBar();
	}

	/**
	 * Posts a full refresh to the UI thread so completion callbacks can call it directly.
	 */
	public void refreshUiAll() {
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshView(false);
			}
		});
	}

	/**
	 * Shows details for the first selected file only, then clears the selection. With an empty
	 * selection nothing opens.
	 */
	public void showDetails() {
		ArrayList<FileInfo> files = getSelectedFiles();
		if(files.size() != 0) {
			FileInfo fileInfo = files.get(0);
			if(fileInfo != null) {
			   new FileDetailsDialog(context, fileInfo, host.getThumbnailLoader()).show();
			   clearSelection();
			}
		}
	}

	/**
	 * The long-pressed item is downloaded into the primary folder from the preferences. The upload
	 * callback type is reused for the result, which is shown as a toast on the UI thread.
	 */
	public void downloadFromCloud() {
		if (focusPosition != -1) {
			FileInfo fileInfo = host.getItem(focusPosition);
			String filePath = fileInfo.filePath;
			DropboxManager.getInstance(context).download(context, filePath,
					FileExplorerPreferenceActivity.getPrimaryFolder(context), new DropboxManager.UploadCallback() {
				@Override
				public void onUploadFinished(final boolean success) {
					host.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, success ? R.string.cloud_dropbox_down_success
									: R.string.cloud_dropbox_down_fail, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}

	/**
	 * 点击移动到保密文件操作
	 */
	public void moveSelectedToSecret() {
		// moveToSecret copies the list before showing its dialog, so clearing the selection here
		// leaves the pending move its files.
		moveToSecret(getSelectedFiles());
		clearSelection();
	}

}
