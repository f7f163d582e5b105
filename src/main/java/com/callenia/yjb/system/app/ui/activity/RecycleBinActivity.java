/*
 * Lists the APK backups in the recycle storage folder and lets the user select, restore or delete
 * them. RecycleBinOperation does both loading and restoring off the main thread and picks the
 * branch by mode: mode 0 rebuilds the list from the folder, and mode 1 copies the selected backups
 * into the system app folder through su. Deleting runs on the main thread after a confirmation
 * dialog and then starts a fresh load. The adapter holds the shown items and their selected flags.
 */
package com.callenia.yjb.system.app.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.callenia.yjb.system.app.R;
import com.callenia.yjb.system.app.config.ConfigPrefs;
import com.callenia.yjb.system.app.model.RecycleBinItem;
import com.callenia.yjb.system.app.operation.AppOperation;
import com.callenia.yjb.system.app.root.RootChecker;
import com.callenia.yjb.system.app.ui.dialog.ConfirmDialog;
import com.callenia.yjb.system.app.ui.widget.ActionBar;
import com.callenia.yjb.system.app.util.AppFormatter;

import java.io.File;
import java.util.ArrayList;

/**
 * 回收站：被删除的系统应用的备份，可以恢复或删除
 */
public class RecycleBinActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RecycleBinAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycle_bin);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.backView.setOnClickListener(this);
		actionBar.titleView.setText(R.string.recycle_bin_title);

		adapter = new RecycleBinAdapter(this);
		// The list starts empty until the first load's onPostExecute hands over the items read
		// from disk.
		adapter.setItems(new ArrayList<RecycleBinItem>());
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_select_all).setOnClickListener(this);
		findViewById(R.id.btn_restore).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		// Initial load. Mode 0 never reads the selection, so null is passed.
		new RecycleBinOperation(0, null).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecycleBinItem item = adapter.getRecycleBinItem(position);
		item.selected = !item.selected;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			// The transition must be set right after finish so it replaces the default animation
			// for this close.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return;
		case R.id.btn_select_all:
			// If everything is already selected, a press clears all; otherwise it selects all.
			adapter.selectAll(!adapter.isAllSelected());
			adapter.notifyDataSetChanged();
			return;
		}
		// 恢复和删除都需要选中的备份
		ArrayList<RecycleBinItem> selection = adapter.getSelectedItems();
		if (selection.isEmpty()) {
			Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btn_restore) {
			// Restoring starts at once without a confirmation, and the backups stay in the folder.
			new RecycleBinOperation(1, selection).execute();
		} else {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitle(R.string.recycle_bin_delete_title);
			// The message is formatted with the number of selected backups.
			dialog.setMessage(getString(R.string.recycle_bin_delete_message, selection.size()));
			dialog.setOkClickListener(new DeleteClickListener(dialog, selection));
			dialog.show();
		}
	}

	/**
	 * 确认后删除选中的备份并重新加载
	 */
	final class DeleteClickListener implements View.OnClickListener {

		final ConfirmDialog dialog;
		final ArrayList<RecycleBinItem> selection;

		DeleteClickListener(ConfirmDialog dialog, ArrayList<RecycleBinItem> selection) {
			this.dialog = dialog;
			this.selection = selection;
		}

		@Override
		public void onClick(View v) {
			// The dialog is closed before the files are touched, because this listener replaced
			// the dialog's own dismiss-on-OK.
			dialog.dismiss();
			for (RecycleBinItem item : selection) {
				// The result of delete is not checked; any file left behind shows up again in the
				// reload.
				new File(item.path).delete();
			}
			// The list is reloaded from disk, not trimmed in memory, so it shows exactly what
			// remains in the folder.
			new RecycleBinOperation(0, null).execute();
		}
	}

	/**
	 * mode 0 读取回收站，mode 1 通过 su 把选中的备份恢复到系统应用目录（备份保留）
	 */
	final class RecycleBinOperation extends AppOperation {

		final ArrayList<RecycleBinItem> selection;
		/**
		 * Filled on the background thread and handed to the adapter only in onPostExecute, on the
		 * main thread.
		 */
		ArrayList<RecycleBinItem> items = new ArrayList<RecycleBinItem>();

		RecycleBinOperation(int mode, ArrayList<RecycleBinItem> selection) {
			super(mode);
			this.selection = selection;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (getMode() == 0) {
				// listFiles returns null when the folder is missing or unreadable, and the loop
				// guard treats that as an empty bin.
				File[] files = AppFormatter.getStorageDir("recycle").listFiles();
				PackageManager pm = getPackageManager();
				for (int i = 0; files != null && i < files.length; i++) {
					// The suffix test is case-sensitive, so a file named X.APK is skipped here.
					if (files[i].getName().endsWith(".apk")) {
						RecycleBinItem item = new RecycleBinItem();
						// id is the index the item gets in items, so ids run 0, 1, 2 in listing
						// order.
						item.id = items.size();
						item.path = files[i].getPath();
						item.size = files[i].length();
						PackageInfo info = AppFormatter.getArchiveInfo(pm, item.path);
						// When the archive cannot be parsed, the file name is shown instead of the
						// app label.
						item.name = info == null ? files[i].getName()
								: info.applicationInfo.loadLabel(pm).toString();
						items.add(item);
					}
				}
				return items.size();
			}
			// The target folder comes from the config, with /system/app as the fallback.
			String dir = ConfigPrefs.getString(RecycleBinActivity.this, "system_app_dir", "/system/app");
			int restored = 0;
			for (RecycleBinItem item : selection) {
				// The restored file keeps the backup's name: a backup named Foo.apk is copied to
				// the configured folder as Foo.apk.
				String target = dir + "/" + new File(item.path).getName();
				// The remount makes /system writable before the copy, and chmod 644 sets owner
				// read-write and read for everyone else. The printed output is not used.
				RootChecker.runAsRoot("mount -o remount,rw /system; cp '" + item.path + "' '" + target
						+ "'; chmod 644 '" + target + "'");
				// Success is judged by whether the target file exists after the command, not by
				// what su printed.
				if (new File(target).exists()) {
					restored++;
				}
			}
			return restored;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only mode 0 changes the list. Restoring leaves the backups in place, so the rows
			// stay as they are.
			if (getMode() == 0) {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			} else {
				// The toast shows restored against selected, for example 2 of 3.
				Toast.makeText(RecycleBinActivity.this,
						getString(R.string.recycle_bin_restored, result, selection.size()),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
