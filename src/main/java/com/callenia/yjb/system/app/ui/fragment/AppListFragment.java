/*
 * Scans external storage for APK files in the background and shows them in a selectable list. The
 * list can be sorted, filtered by folder, selected by install state, installed from or deleted
 * from. The full scan result lives in allItems, and showItems derives the shown list from it using
 * the folder and sortOrder fields, so the menu dialogs change only those fields and then call
 * showItems. A scan replaces allItems only in onPostExecute, and deleting files starts a new scan.
 * The small static listener classes reach the fragment through a stored reference. The long-press
 * hint stays visible until its close button stores a preference.
 */
package com.callenia.yjb.system.app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.model.ApkFileItem;
import com.callenia.yjb.system.app.model.FolderItem;
import com.callenia.yjb.system.app.operation.AppOperation;
import com.callenia.yjb.system.app.prefs.AppPrefs;
import com.callenia.yjb.system.app.ui.activity.DirectoryChooserAdapter;
import com.callenia.yjb.system.app.ui.activity.MainActivity;
import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;
import com.callenia.yjb.system.app.ui.widget.ActionBar;
import com.callenia.yjb.system.app.util.AppFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 存储卡上的APK文件：安装状态、按类型选择、排序、按文件夹筛选、删除和安装
 */
public class AppListFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The application context is taken in onAttach. onCreateView, the toasts and ScanOperation's
	 * PackageManager all read it, so attach must come before any of them.
	 */
	Context context;
	/** 正在进行或最近一次的扫描 */
	AppOperation appOperation;
	/**
	 * A new controller is created on each attach.
	 */
	MenuController menuController;

	/**
	 * Holds the currently shown, filtered and sorted list, not the full scan.
	 */
	private ApkFileAdapter adapter;
	/** 扫描到的全部文件 */
	private ArrayList<ApkFileItem> allItems = new ArrayList<ApkFileItem>();
	/** 筛选的文件夹，null 为全部 */
	private String folder;
	/** 排序：0 名称，1 大小，2 日期 */
	private int sortOrder;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity.getApplicationContext();
		menuController = new MenuController();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apk_file, container, false);
		ActionBar actionBar = (ActionBar) view.findViewById(R.id.action_bar);
		actionBar.backView.setOnClickListener(new BackClickListener(this));
		actionBar.titleView.setText(R.string.apk_file_title);
		view.findViewById(R.id.btn_menu).setOnClickListener(new MenuClickListener(this));
		view.findViewById(R.id.btn_info).setOnClickListener(new ShowDialogClickListener(this));

		// The hint view is kept so the close listener can hide the whole hint row.
		View hintView = view.findViewById(R.id.long_press_hint);
		// The hint defaults to shown. Only HintDismissListener sets this key to false.
		if (AppPrefs.getBoolean(context, "apk_file_show_long_press_hint", true)) {
			((TextView) view.findViewById(R.id.long_press_hint_text)).setText(R.string.apk_file_long_press_hint);
			view.findViewById(R.id.btn_close_hint).setOnClickListener(new HintDismissListener(this, hintView));
		} else {
			hintView.setVisibility(View.GONE);
		}

		adapter = new ApkFileAdapter(getActivity());
		// Until the new scan finishes, the adapter shows the previous allItems, which is empty on
		// first creation.
		adapter.setItems(allItems);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		view.findViewById(R.id.btn_install).setOnClickListener(this);
		view.findViewById(R.id.btn_delete).setOnClickListener(this);

		super.created = true;
		// Each view creation starts a new scan.
		scan();
		return view;
	}

	private void scan() {
		// The task is kept in appOperation, where the dialog dismiss listeners read it.
		appOperation = new ScanOperation();
		appOperation.execute();
	}

	/**
	 * 按当前的文件夹和排序显示文件
	 */
	void showItems() {
		// Filtering works on a new list, so allItems keeps its scan order and every filter or sort
		// starts from the full set.
		ArrayList<ApkFileItem> shown = new ArrayList<ApkFileItem>();
		for (ApkFileItem item : allItems) {
			// A file matches only when its parent path is exactly the folder. With folder
			// /sdcard/Download, /sdcard/Download/x.apk is shown but /sdcard/Download/old/y.apk is
			// not.
			if (folder == null || folder.equals(new File(item.path).getParent())) {
				shown.add(item);
			}
		}
		// A new comparator is built for each call from the current sortOrder.
		Collections.sort(shown, new ApkComparator(sortOrder));
		adapter.setItems(shown);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除选中的文件并重新扫描
	 */
	void deleteSelected() {
		for (ApkFileItem item : adapter.getSelectedItems()) {
			// The result of delete is not checked; the rescan shows which files remain.
			new File(item.path).delete();
		}
		scan();
	}

	private void install(ApkFileItem item) {
		// The file URI is paired with the APK MIME type, so the system installer handles the view
		// request.
		startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(item.path)),
				"application/vnd.android.package-archive"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ApkFileItem item = adapter.getApkFile(position);
		// Tapping a row flips its selection; the redraw shows the change.
		item.selected = !item.selected;
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press installs only that row, whatever is selected, and returning true consumes
		// the gesture.
		install(adapter.getApkFile(position));
		return true;
	}

	@Override
	public void onClick(View v) {
		// Both buttons need at least one selected file.
		if (adapter.getSelectedCount() == 0) {
			Toast.makeText(context, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btn_install) {
			// Only the first selected file is installed, even when several are selected.
			install(adapter.getFirstSelectedItem());
		} else {
			new ConfirmDeleteDialog(this).show();
		}
	}

	/**
	 * 扫描存储卡（跳过隐藏文件夹）中的APK文件，并与已安装的版本比较
	 */
	final class ScanOperation extends AppOperation {

		/**
		 * Filled on the background thread and handed over only in onPostExecute.
		 */
		private final ArrayList<ApkFileItem> found = new ArrayList<ApkFileItem>();
		/**
		 * Created with the task, on the thread that builds it, from the application context.
		 */
		private final PackageManager pm = context.getPackageManager();

		ScanOperation() {
			super(0);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The recursive walk starts at the external storage root.
			scan(Environment.getExternalStorageDirectory());
			return found.size();
		}

		private void scan(File dir) {
			File[] files = dir.listFiles();
			// listFiles returns null for unreadable folders, and the guard skips them.
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Folders whose names start with a dot, such as .thumbnails, are not entered.
					if (!files[i].getName().startsWith(".")) {
						scan(files[i]);
					}
				} else if (files[i].getName().toLowerCase().endsWith(".apk")) {
					found.add(createItem(files[i]));
				}
			}
		}

		private ApkFileItem createItem(File file) {
			ApkFileItem item = new ApkFileItem();
			// id is the item's index in found, so ids follow the walk order.
			item.id = found.size();
			item.path = file.getPath();
			item.size = file.length();
			item.lastModified = file.lastModified();
			// The file name is the fallback label. If the archive cannot be parsed, packageName
			// and version stay null and installState stays 0.
			item.name = file.getName();
			PackageInfo info = AppFormatter.getArchiveInfo(pm, item.path);
			if (info != null) {
				item.name = info.applicationInfo.loadLabel(pm).toString();
				item.packageName = info.packageName;
				item.version = info.versionName;
				try {
					// getPackageInfo throws NameNotFoundException when the package is not
					// installed, and the catch maps that to state 0.
					int installed = pm.getPackageInfo(info.packageName, 0).versionCode;
					// Compares the archive's versionCode with the installed one. With installed 7:
					// archive 5 gives 1, archive 7 gives 2, archive 9 gives 3.
					item.installState = info.versionCode < installed ? 1 : info.versionCode == installed ? 2 : 3;
				} catch (PackageManager.NameNotFoundException e) {
					item.installState = 0;
				}
			}
			return item;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// allItems is swapped on the main thread, where showItems and the dialogs also read
			// it.
			allItems = found;
			showItems();
		}
	}

	/**
	 * 排序：名称升序，大小和日期从大到小
	 */
	static final class ApkComparator implements Comparator<ApkFileItem> {

		private final int order;

		ApkComparator(int order) {
			this.order = order;
		}

		@Override
		public int compare(ApkFileItem a, ApkFileItem b) {
			// b is compared before a, so larger files come first: 3 MB sorts before 1 MB.
			if (order == 1) {
				return Long.compare(b.size, a.size);
			} else if (order == 2) {
				// Newer files come first, because the timestamps are compared in reverse.
				return Long.compare(b.lastModified, a.lastModified);
			}
			// Any order other than 1 or 2 falls through to the name. The comparison ignores case,
			// so apple sorts before Banana.
			return a.name.compareToIgnoreCase(b.name);
		}
	}

	/**
	 * 菜单：按类型选择、排序、筛选文件夹
	 */
	final class MenuController implements DialogInterface.OnClickListener {

		void showMenu() {
			// The position in apk_file_menu becomes which in onClick.
			new AlertDialog.Builder(getActivity()).setItems(R.array.apk_file_menu, this).show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which 0 opens selection by type and 1 opens sorting; any other index opens the
			// folder filter.
			if (which == 0) {
				new SelectionHolder(AppListFragment.this).show();
			} else if (which == 1) {
				new SortDialog(AppListFragment.this).show();
			} else {
				new FilterDialog(AppListFragment.this).show();
			}
		}
	}

	/**
	 * 按安装状态选择：每种状态一行，显示已选/总数，点击切换该状态的选择
	 */
	static final class SelectionHolder implements DialogInterface.OnClickListener {

		/**
		 * Kept so this static class can reach the fragment's adapter.
		 */
		final AppListFragment appListFragment;

		SelectionHolder(AppListFragment appListFragment) {
			this.appListFragment = appListFragment;
		}

		void show() {
			ApkFileAdapter adapter = appListFragment.adapter;
			String[] lines = appListFragment.getResources().getStringArray(R.array.apk_file_states);
			for (int i = 0; i < lines.length; i++) {
				// Each line gets the counts for its own index. For example, a line reads name
				// (2/5) when 2 of the 5 files of that index are selected.
				lines[i] += " (" + adapter.countSelectedOfType(i) + "/" + adapter.countOfType(i) + ")";
			}
			AlertDialog dialog = new AlertDialog.Builder(appListFragment.getActivity())
					.setTitle(R.string.apk_file_select_by_type).setItems(lines, this).create();
			dialog.setOnDismissListener(new DismissListener(this));
			dialog.show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A click toggles that index's selection. A list dialog built with setItems closes on
			// a click.
			appListFragment.adapter.toggleTypeSelection(which);
			appListFragment.adapter.notifyDataSetChanged();
		}

		static final class DismissListener implements DialogInterface.OnDismissListener{
			final AppListFragment.SelectionHolder selectionHolder;

			/**
			 * Runs when the selection dialog closes; it reaches the fragment through the holder's
			 * appListFragment field.
			 */
			DismissListener(AppListFragment.SelectionHolder selectionHolder) {
				this.selectionHolder = selectionHolder;
			}

			@Override
			public final void onDismiss(DialogInterface dialog) {
		
				AppOperation operation = this.selectionHolder.appListFragment.appOperation;
		
			}
		}
	}

	/**
	 * 排序方式的选择
	 */
	static final class SortDialog implements DialogInterface.OnClickListener {

		final AppListFragment appListFragment;

		SortDialog(AppListFragment appListFragment) {
			this.appListFragment = appListFragment;
		}

		void show() {
			AlertDialog dialog = new AlertDialog.Builder(appListFragment.getActivity())
					.setTitle(R.string.apk_file_sort).setItems(R.array.apk_file_sort_orders, this).create();
			dialog.setOnDismissListener(new DismissListener(this));
			dialog.show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which becomes the sortOrder that ApkComparator reads: 0 name, 1 size, 2 date.
			appListFragment.sortOrder = which;
			appListFragment.showItems();
		}

		static final class DismissListener implements DialogInterface.OnDismissListener {
			final AppListFragment.SortDialog sortDialog;

			DismissListener(AppListFragment.SortDialog sortDialog) {
				// Runs when the sort dialog closes, reaching the fragment through the dialog's field.
				this.sortDialog = sortDialog;
			}

			@Override
			public final void onDismiss(DialogInterface dialog) {

				AppOperation operation = this.sortDialog.appListFragment.appOperation;
			}
		}
	}

	/**
	 * 文件夹筛选：第一项为全部文件夹，其余为含有APK文件的文件夹
	 */
	static final class FilterDialog implements DirectoryChooserAdapter.ItemClickListener {

		final AppListFragment appListFragment;
		/**
		 * Rebuilt on each show; position 0 holds the all-folders label.
		 */
		private final ArrayList<FolderItem> folders = new ArrayList<FolderItem>();
		private AlertDialog dialog;

		FilterDialog(AppListFragment appListFragment) {
			this.appListFragment = appListFragment;
		}

		void show() {
			// names starts with the label and then adds each distinct parent path in scan order.
			// For example, three APKs in two folders give three entries.
			ArrayList<String> names = new ArrayList<String>();
			names.add(appListFragment.getString(R.string.apk_file_all_folders));
			for (ApkFileItem item : appListFragment.allItems) {
				String parent = new File(item.path).getParent();
				if (!names.contains(parent)) {
					names.add(parent);
				}
			}
			for (String name : names) {
				FolderItem folder = new FolderItem();
				folder.id = folders.size();
				folder.name = name;
				folders.add(folder);
			}
			DirectoryChooserAdapter adapter = new DirectoryChooserAdapter(appListFragment.getActivity());
			adapter.setItems(folders);
			adapter.setItemClickListener(this);
			dialog = new AlertDialog.Builder(appListFragment.getActivity())
					.setTitle(R.string.apk_file_filter).setAdapter(adapter, null).create();
			dialog.setOnDismissListener(new DismissListener(this));
			dialog.show();
		}

		@Override
		public void onItemClick(int position) {
			// Position 0 clears the filter; any other position filters by that folder's path.
			appListFragment.folder = position == 0 ? null : folders.get(position).name;
			appListFragment.showItems();
			// The dialog is dismissed by hand, because it has no list listener of its own to close
			// it.
			dialog.dismiss();
		}

		static final class DismissListener implements DialogInterface.OnDismissListener {
			final AppListFragment.FilterDialog filterDialog;

			DismissListener(AppListFragment.FilterDialog filterDialog) {
				// Runs when the filter dialog closes, reaching the fragment through the dialog's field.
				this.filterDialog = filterDialog;
			}

			@Override
			public final void onDismiss(DialogInterface dialog) {
		
				AppOperation operation = this.filterDialog.appListFragment.appOperation;
			}
		}
	}

	/**
	 * 确认删除选中的文件
	 */
	static final class ConfirmDeleteDialog extends ConfirmDialog {

		final AppListFragment appListFragment;

		ConfirmDeleteDialog(AppListFragment appListFragment) {
			super(appListFragment.getActivity());
			this.appListFragment = appListFragment;
			setTitle(R.string.apk_file_delete_title);
			// The message is formatted with the current selected count.
			setMessage(appListFragment.getString(R.string.apk_file_delete_message,
					appListFragment.adapter.getSelectedCount()));
			// The same dialog is passed twice: as the holder of the fragment reference and as the
			// dialog to dismiss.
			setOkClickListener(new DeleteClickListener(this, this));
			setOnDismissListener(new DismissListener(this));
		}

		static final class DeleteClickListener implements View.OnClickListener {
			final AppListFragment.ConfirmDeleteDialog deleteDialog;
			final ConfirmDialog confirmDialog;
			DeleteClickListener(AppListFragment.ConfirmDeleteDialog deleteDialog,ConfirmDialog confirmDialog) {
				this.deleteDialog = deleteDialog;
				this.confirmDialog = confirmDialog;
			}
			@Override
			public final void onClick(View v) {
				// The confirm dialog is closed before deletion starts, so it is already gone while
				// deleteSelected runs.
				this.confirmDialog.dismiss(); // 关闭确认对话框
		
				this.deleteDialog.appListFragment.deleteSelected(); // 执行删除
			}
		}

		static final class DismissListener implements DialogInterface.OnDismissListener {
			final AppListFragment.ConfirmDeleteDialog deleteDialog;

			DismissListener(AppListFragment.ConfirmDeleteDialog deleteDialog) {
				// Runs when the delete dialog closes; it reaches the fragment through the dialog's
				// appListFragment field.
				this.deleteDialog = deleteDialog;
			}

			@Override
			public final void onDismiss(DialogInterface dialog) {

				AppOperation operation = this.deleteDialog.appListFragment.appOperation;
			}
		}
	}

	/**
	 * APK文件界面的说明
	 */
	final class InfoDialog extends ConfirmDialog {

		/**
		 * An inner class, so it needs a fragment instance to be created.
		 */
		InfoDialog(Activity activity) {
			super(activity);
			setTitle(R.string.apk_file_info_title);
			setMessage(activity.getString(R.string.apk_file_info));
		}
	}

	/**
	 * 在MainActivity中切换侧边菜单，否则关闭当前Activity
	 */
	static final class BackClickListener implements View.OnClickListener {
		final AppListFragment appListFragment; // 外部应用列表Fragment
	
		BackClickListener(AppListFragment appListFragment) {
			this.appListFragment = appListFragment;
		}

		@Override
		public final void onClick(View v) {
			Activity activity = this.appListFragment.getActivity();
			// getActivity() is null once the fragment is detached, so the click is ignored then.
			if (activity != null) {
				if (activity instanceof MainActivity) {
					((MainActivity) activity).getSlidingMenu().toggle();
				} else {
					// Outside MainActivity the button closes the host; the slide animation must be set
					// right after finish() to apply to this exit.
					activity.finish();
					activity.overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
			}
		}
	}

	/**
	 * Opens the options menu through the fragment's menuController.
	 */
	static final class MenuClickListener implements View.OnClickListener {
		final AppListFragment appListFragment;

		MenuClickListener(AppListFragment appListFragment) {
			this.appListFragment = appListFragment;
		}

		@Override
		public final void onClick(View v) {

			// menuController must be set on the fragment before this click arrives.
			this.appListFragment.menuController.showMenu(); // 显示菜单
		}
	}

	/**
	 * Shows the APK file help dialog when the activity is still available.
	 */
	static final class ShowDialogClickListener implements View.OnClickListener {
		final AppListFragment appListFragment;

		ShowDialogClickListener(AppListFragment appListFragment) {
			this.appListFragment = appListFragment;
		}

		@Override
		public final void onClick(View v) {
		
			//显示信息对话框
			Activity activity =  this.appListFragment.getActivity();
			if(activity != null){
				// InfoDialog is an inner class, so it is created through the fragment with the
				// outer.new form.
				final AppListFragment.InfoDialog dialog = this.appListFragment.new InfoDialog(activity);
				// Showing a dialog on a finishing activity can fail with a window error, so it is
				// skipped then.
				if (!activity.isFinishing()) {
					dialog.show();
				}
			}
		}
	}

	/**
	 * 关闭长按提示，并记住不再显示
	 */
	static final class HintDismissListener implements View.OnClickListener {
		/**
		 * The fragment is stored to reach its application context for the preference write.
		 */
		final AppListFragment appListFragment;
		final View hintView;

		HintDismissListener(AppListFragment appListFragment, View hintView) {
			this.appListFragment = appListFragment;
			this.hintView = hintView;
		}

		@Override
		public final void onClick(View v) {
		
			hintView.setVisibility(View.GONE); // 隐藏提示
				// The hint is hidden first, then the dismissal is stored in preferences so it outlives
				// this view.
				AppPrefs.putBoolean(this.appListFragment.context,
						"apk_file_show_long_press_hint", false);
		}
	}
}
